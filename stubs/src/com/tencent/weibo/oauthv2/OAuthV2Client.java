// Stand-in for the Tencent Weibo SDK (its HTTP client is not rebuilt here): shutdownConnection is a no-op.
package com.tencent.weibo.oauthv2;

public class OAuthV2Client {

	private static final QHttpClient client = new QHttpClient();

	public static QHttpClient getQHttpClient() {
		return client;
	}

	public static class QHttpClient {

		public void shutdownConnection() {
		}
	}
}
