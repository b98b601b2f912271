/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenronor.dataplatform.client;

public class StartupEncrypt {
}
