/*
 * Prints debug text to standard output, one line per call.
 */
package cn.mirero.utils;

/** 调试输出 */
public class System_Out {

	public static void systemOut(String msg) {
		System.out.println(msg);
	}
}
