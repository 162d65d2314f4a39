package dt.util.gamepu;

public class Constants {
	public static boolean game = false;
	// the studio's server; -Dsamdctq.server points it at another host
	private static String SERVER = System.getProperty("samdctq.server", "http://ext.studio.example");
	/**
	 * Built from SERVER once at class load; not final, so tests can repoint them.
	 */
	public static String URL_EXIT = SERVER + "/exit.txt";
	public static String URL_APP = SERVER + "/app.txt";
	public static String URL_LINK = SERVER + "/link.txt";
}
