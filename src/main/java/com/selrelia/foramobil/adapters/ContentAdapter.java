/*
 * Declares an adapter class with no fields or methods.
 */
package com.selrelia.foramobil.adapters;

public class ContentAdapter {
}
