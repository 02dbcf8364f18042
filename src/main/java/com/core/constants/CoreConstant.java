package com.core.constants;

/**
 * The sticker sets that HomeActivity downloads. Row i-1 of a table is sticker i: column 0 its
 * number, column 1 its set and column 2 its image's address on the sticker server.
 */
public class CoreConstant {

	/** The sticker server's address: the system property sticker.server, this machine by default. */
	public static final String SERVER_URL = System.getProperty("sticker.server", "http://localhost:8000/");

	public static final String[][] DOWNLOAD_ANGEL_URL = table("angel", 25);
	public static final String[][] DOWNLOAD_BEARD_URL = table("beard", 20);
	public static final String[][] DOWNLOAD_TROLL_URL = table("troll", 25);
	public static final String[][] DOWNLOAD_LIP_URL = table("lip", 14);
	public static final String[][] DOWNLOAD_EMOTION_URL = table("emotion", 18);
	public static final String[][] DOWNLOAD_GLASSES_URL = table("glasses", 15);
	public static final String[][] DOWNLOAD_HAIR_URL = table("hair", 20);
	public static final String[][] DOWNLOAD_HAT_URL = table("hat", 20);
	public static final String[][] DOWNLOAD_EMOTION1_URL = table("emotion1", 60);
	public static final String[][] DOWNLOAD_EMOTION2_URL = table("emotion2", 71);

	private static String[][] table(String set, int rows) {
		String[][] table = new String[rows][3];
		for (int i = 0; i < rows; i++) {
			table[i][0] = String.valueOf(i + 1);
			table[i][1] = set;
			table[i][2] = SERVER_URL + set + "/" + (i + 1) + ".png";
		}
		return table;
	}
}
