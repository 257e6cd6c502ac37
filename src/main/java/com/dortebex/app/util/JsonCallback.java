/*
 * Single-method callback that is handed a BufferedReader to read from.
 */
package com.dortebex.app.util;

import java.io.BufferedReader;

public interface JsonCallback {
    public void proceed (BufferedReader reader);
}
