/*
 * Reads a text file from the app's assets and returns its lines; the reader is closed by use.
 */
package com.zm.common.utils

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AssetsUtils {

    fun readFileLineByLine(context: Context, filePath: String): List<String> {
        try {
            return BufferedReader(InputStreamReader(context.assets.open(filePath))).use {
                it.readLines()
            }
        } catch (e: IOException) {
            // Any IOException, such as a missing asset, is logged and an empty list is returned
            // instead.
            e.printStackTrace()
        }
        return ArrayList()
    }
}
