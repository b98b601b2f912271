/*
 * Unchecked exception with no fields or message of its own.
 */
package com.fenronor.swing.common.platform.datasource;

public class DBConnectionFail extends RuntimeException
{
    private static final long serialVersionUID = 1L;
}
