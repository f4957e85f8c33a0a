/*
 * Declares an empty data-model class with no fields or methods.
 */
package com.selrelia.foramobil.datamodel;

public class ForaNotification {
}
