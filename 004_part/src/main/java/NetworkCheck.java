/*
 * Checks an HTTP fetch on a background thread and reports, through MainCanvas.setLastKeyText,
 * which network path was used and whether response codes could be read. run drives a state
 * machine: 0 is the first attempt, 1 a single retry, 2 the success report and 3 the failure
 * report, and it loops until working turns false. A TimeoutTimer linked in the constructor calls
 * abort on timeout, which moves state 0 to 1 or state 1 to 3 and closes the connection. useCmwap,
 * statusSupported and hostHeader are static and shared by all instances. When useCmwap is set,
 * toProxyUrl routes the URL through a gateway and keeps the real host for the X-Online-Host
 * header.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a URL from the network and reports the network type (CMWAP/CMNET)
 * that was used.
 *
 */
public class NetworkCheck implements Runnable {

	/**
	 * Static, so a value set by one check is seen by the next; every failure path sets it to
	 * false.
	 */
	public static boolean useCmwap = false;
	/**
	 * Turns false for good once getResponseCode returns -1, after which no later check asks for
	 * the status.
	 */
	public static boolean statusSupported = true;

	private String originalUrl;
	private String method;
	private String connectUrl;
	/**
	 * Set by toProxyUrl to the real host; only state 0 sends it as X-Online-Host.
	 */
	private static String hostHeader = "";

	private int state;
	public boolean working;
	public TimeoutTimer timer;
	public boolean timedOut;
	public HttpConnection connection;
	public String resultMessage;
	public MainCanvas callback;

	public NetworkCheck(String url, String method, MainCanvas callback) {
		this.originalUrl = url;
		this.method = method;
		this.callback = callback;
		this.resultMessage = "";
		this.working = true;
		// 30-second limit with no HttpFetcher; the back-link lets onTimeout call abort. The timer
		// thread is started inside run, not here.
		this.timer = new TimeoutTimer(30 * 1000, null);
		this.timer.fetcher = this;
	}

	public void abort() {
		// Only states 0 and 1 react. A timeout during the first attempt moves on to the retry, and
		// a timeout during the retry ends in failure with timedOut set. Closing the connection can
		// unblock a read in progress on the run thread.
		switch (state) {
		case 0:
			state = 1;
			useCmwap = false;
			try {
				if (connection != null) {
					connection.close();
				}
				connection = null;
			} catch (SecurityException ex) {
				// ignored
			} catch (Exception ex) {
				// ignored
			}
			break;
		case 1:
			state = 3;
			timedOut = true;
			try {
				if (connection != null) {
					connection.close();
				}
				connection = null;
			} catch (SecurityException ex) {
				// ignored
			} catch (Exception ex) {
				// ignored
			}
			break;
		}
	}

	public void run() {
		int len = -1;

		String contentType = "";

		byte[] out = null;


		while (working) {
			switch (state) {
			case 0:
				// The access mode defaults to READ_WRITE and drops to READ only for GET.
				connectUrl = toProxyUrl(originalUrl);
				int type = Connector.READ_WRITE; // Connector access mode
				if ("GET".equals(method))
					type = Connector.READ; // GET
				else if ("POST".equals(method))
					type = Connector.READ_WRITE; // POST

				// The loop ends when a connection is kept or when a catch or abort leaves state 0.
				while (connection == null && state == 0) {
					try {
						// Thread.start on a timer that is already running throws
						// IllegalThreadStateException, which the catch below treats as a failed
						// first attempt.
						timer.start(); // 计时器开始工作
						connection = (HttpConnection) Connector.open(connectUrl, type, true);

						if (hostHeader != "") {
							connection.setRequestProperty("X-Online-Host", hostHeader);
						}

						if (contentType == null) {
							contentType = connection.getHeaderField("Content-type");
						}
						if (contentType == null) {
							contentType = connection.getHeaderField("Content-Type");
						}
						// Handle WAP terminal identifying content type
						while (contentType.indexOf("vnd.wap.wml") > 0) {
							timer.resetTimer();
							connection = (HttpConnection) Connector.open(originalUrl, type, true);
							contentType = connection.getHeaderField("content-type");
						}

						if (statusSupported) {
							int status = connection.getResponseCode();
							if (status == -1) {
								statusSupported = false;
							}
						}

						InputStream dataInputStream = connection.openInputStream();

						int contentLen = (int) connection.getLength();

						byte[] tmpBuff = null;
						out = readBytes(dataInputStream, contentLen);

						// A body that is empty on both counts counts as failure and moves to the
						// retry. A null from readBytes makes out.length throw
						// NullPointerException, which is also caught below and moves to state 1.
						if (contentLen <= 0 && out.length <= 0) {
							state = 1;
							useCmwap = false;
							continue;
						}
						state = 2;
					} catch (SecurityException ex) {
						state = 1;
						useCmwap = false;
						System.out.println(new StringBuffer().append("SecurityException").append(ex).toString());

						try {
							if (connection != null) {
								connection.close();
							}
							connection = null;
						} catch (Exception ex2) {
							state = 3;
							System.out.println(new StringBuffer().append("close ").append(ex2).toString());
						}
						break;
					} catch (IllegalThreadStateException ex) {
						state = 1;
						useCmwap = false;
						System.out.println(new StringBuffer().append("IllegalThreadStateException=").append(ex).toString());
					} catch (NullPointerException ex) {
						state = 1;
						useCmwap = false;
						System.out.println(new StringBuffer().append("NullPointerException").append(ex).toString());
					} catch (Exception ex) {
						state = 1;
						useCmwap = false;
						System.out.println(new StringBuffer().append("Exception").append(ex).toString());
					}
				}
				break;

			case 1:
				// The retry closes any leftover connection first and resets the timer instead of
				// starting it.
				connectUrl = toProxyUrl(originalUrl);
				System.out.println(new StringBuffer().append("conectUrl = ").append(connectUrl).append(" useCmwap=").append(useCmwap).toString());
				type = Connector.READ_WRITE;
				if ("GET".equals(method))
					type = Connector.READ; // GET
				else if ("POST".equals(method))
					type = Connector.READ_WRITE; // POST


				try {
					if (connection != null) {
						connection.close();
					}
					connection = null;
				} catch (Exception ex2) {
					state = 3;
					System.out.println(new StringBuffer().append("close ").append(ex2).toString());
				}

				while (connection == null && state == 1) {
					try {
						timer.resetTimer();

						connection = (HttpConnection) Connector.open(connectUrl, type, true);
						if (contentType == null) {
							contentType = connection.getHeaderField("Content-type");
						}
						if (contentType == null) {
							contentType = connection.getHeaderField("Content-Type");
						}

						// Handle WAP terminal identifying content type
						while (contentType.indexOf("vnd.wap.wml") > 0) {
							timer.resetTimer();
							connection = (HttpConnection) Connector.open(originalUrl, type, true);
							contentType = connection.getHeaderField("content-type");
						}

						if (statusSupported) {
							int status = connection.getResponseCode();
							if (status == -1) {
								statusSupported = false;
							}
							System.out.println(new StringBuffer().append("status=").append(status).toString());
						}


						InputStream dataInputStream = connection.openInputStream();
						int contentLen = (int) connection.getLength();
						System.out.println(new StringBuffer().append("len=").append(contentLen).toString());
						byte[] tmpBuff = null;

						out = readBytes(dataInputStream, contentLen);

						// Unlike state 0, an empty but non-null body counts as success here; only
						// a null from readBytes fails.
						if (out != null) {
							state = 2;
						} else {
							state = 3;
						}
					} catch (SecurityException ex) {
						System.out.println(new StringBuffer().append("SecurityException").append(ex).toString());
						state = 3;
						break;
					} catch (IllegalThreadStateException ex) {
						state = 3;
						System.out.println(new StringBuffer().append("1111IllegalThreadStateException=").append(ex).toString());

					} catch (NullPointerException ex) {
						System.out.println(new StringBuffer().append("NullPointerException").append(ex).toString());
						state = 3;
					} catch (Exception ex) {
						state = 3;
						System.out.println(new StringBuffer().append("Exception").append(ex).toString());
					}
				}
				break;

			// SUCCESS
			case 2:
				// Setting working to false ends the outer loop after the report is sent.
				working = false;
				if(useCmwap) {
					resultMessage += "联网采用cmwap";
				} else {
					resultMessage += "联网采用cmnet";
				}


				if (statusSupported) {
					resultMessage += " 能取到status";
				} else {
					resultMessage += " 不能能取到status";
				}
				callback.setLastKeyText(resultMessage);

				break;
			// FAILED
			case 3:
				working = false;
				// Text left over from earlier states is cleared before the failure report is
				// built.
				resultMessage = "";
				if(useCmwap) {
					resultMessage += "cmwap ";
				} else {
					resultMessage += "cmnet ";
				}

				if (timedOut) {
					resultMessage += " 超时";
				}

				if (statusSupported) {
					resultMessage += " 失败";
				} else {
					resultMessage += " 失败";
				}
				callback.setLastKeyText(resultMessage);
				break;
			}
		}

		// The last connection is closed once the loop ends; errors while closing are only logged
		// or ignored.
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (SecurityException ex) {
			System.out.println("67676767");
		} catch (Exception ex) {
			return;
		}
	}



	private String toProxyUrl(String origUrl) {
		String str = "";
		String dealUrl = origUrl;
		if (useCmwap) {
			String host = null;
			int slash = -1;

			host  = dealUrl.substring(dealUrl.indexOf("http://") + "http://".length(), dealUrl.length());

			slash = host.indexOf("/");
			if (slash != -1) {
				hostHeader = host.substring(0, slash);
				str = host.substring(slash + 1, host.length());
				str = "http://" + "10.0.0.172" + ":" + "80" + "/" + str;
			} else {
				str = "http://" + "10.0.0.172" + ":" + "80" + "/";
				hostHeader = host;
			}
		} else {
			str = originalUrl;
		}
		return str;
	}


	/**
	 * With a known length, it fills an array of exactly that size with repeated reads; with a
	 * length of 10, reads of 6 and then 4 bytes finish the loop. With no length, it reads byte by
	 * byte until the end of the stream. Any exception gives null.
	 */
	private byte[] readBytes(InputStream dataInputStream, int contentLen) {
		int totalBytesRead = 0;
        int len = 0;

        byte[] out = null;
        byte[] tmpBuff = null;

    	try{
	        if (contentLen > 0) {
	            out = new byte[contentLen];
	            while (!(totalBytesRead == contentLen) && !(len == -1)) {
	                len = dataInputStream.read(out, totalBytesRead, (contentLen - totalBytesRead));
	                totalBytesRead = totalBytesRead + len;
	            }
	        } else {
	            // No content length: read until the end of the stream
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            while ((len = dataInputStream.read()) != -1) {
	                bos.write(len);
	            }
	            bos.close();
	            out = bos.toByteArray();
	        }
    	}catch (Exception ex) {
    		return null;
    	}
        return out;
	}
}
