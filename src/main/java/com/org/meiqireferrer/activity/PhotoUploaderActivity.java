package com.org.meiqireferrer.activity;

/**
 * Holds the answer type of the avatar upload (upload.php).
 */
public class PhotoUploaderActivity {

	/** statusCode 0 means the upload worked; file is the image's URL. */
	public static class ImageResult {
		private int statusCode;
		private String file;

		public int getStatusCode() {
			return statusCode;
		}

		public String getFile() {
			return file;
		}
	}
}
