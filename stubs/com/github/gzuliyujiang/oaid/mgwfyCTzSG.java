// Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid), which no registry here serves.
// The library's device-kind checks; this stand-in recognises no device kind, so each answers false.
package com.github.gzuliyujiang.oaid;

public final class mgwfyCTzSG {
    public static boolean mgwf9qn1aHk() { return false; }

    public static boolean mgwf5QlKqu2() { return false; }

    public static boolean mgwfD2GvQft() { return false; }

    public static boolean mgwfgzpCRNF() { return false; }

    public static boolean mgwfZGgvWLi() { return false; }

    public static boolean mgwfCFsgZHw() { return false; }

    public static boolean mgwfh1jGwYn() { return false; }

    public static boolean mgwfXMct6v5() { return false; }

    public static boolean mgwftJmpcso() { return false; }
}
