/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions), whose served build takes AndroidX fragments, not the
 * support library's: only the members ForaMobil calls, doing the work through ContextCompat and ActivityCompat.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method that runs once every permission of the request with this code is granted. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
