package cn.mirero.utils;

/**
 * Server settings. Every request url is built from SERVER_ROOT; the FTP settings are filled in by
 * MainActivity from the server's reply.
 */
public class ApiInterface {

	public static String SERVER_ROOT = "http://203.0.113.10:8090/YZTProject/";

	public static String FTPURL = "";
	public static String FTPPORT = "21";
	public static String FTPUSER = "";
	public static String FTPPWD = "";
}
