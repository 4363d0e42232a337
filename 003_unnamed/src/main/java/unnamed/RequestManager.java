/*
 * Runs queued network requests and image downloads on background threads and hands the results to
 * a single callback. addRequest queues integer action codes, skipping -1 and any code already
 * waiting. Every 500 ms the worker thread from startThreads pops one code, reads arguments from
 * callback.getArgs, calls the matching EpgService, UserInfo or LogonResponse method, and reports
 * through callback.onText and onMessage. That thread then downloads at most one queued image,
 * while a second thread pumps DownloadManager once WonHot.epgLoaded is set. stopThreads clears
 * running, and both loops end after their current pass.
 */
package unnamed;

import com.WonHot;

import java.util.Vector;

public class RequestManager {
	public static boolean running = false;
	public static int currentAction = -1;
	private static int lastAction = -1;

	/**
	 * Other code sets this through setCancelled while a request runs. It is checked before and
	 * after each blocking call, so a cancel during the call drops the result instead of passing it
	 * to the callback.
	 */
	private static boolean cancelled = false;

	public static ActionTarget callback;

	public static Vector requestQueue = new Vector();
	public RequestManager() {
	}
	public static boolean setCancelled(boolean flag){
		boolean val = flag;
		cancelled = val;
		return val;
	}
	public static void addRequest(int currentAction) {
		// Duplicates are dropped only while the same code is still queued; once popped, it can be
		// queued again.
		if(currentAction==-1) return;
		if(containsRequest(currentAction)){
			return;
		}
		requestQueue.addElement(new Integer(currentAction));
		lastAction = currentAction;
	}
	private static boolean containsRequest(int requestID) {
		Integer intAction = null;
		for (int i = 0; i < requestQueue.size(); i++) {
			intAction = (Integer) requestQueue.elementAt(i);
			if(intAction.intValue() == requestID) return true;
		}
		return false;
	}

	public static void processNextRequest() {
		// Cancellation is cleared on every pass, even with an empty queue, so it affects only the
		// request in progress.
		setCancelled(false);
		if (requestQueue.size() < 1)
			return;
		else {
			Integer act = (Integer) requestQueue.elementAt(0);
			requestQueue.removeElementAt(0);
			lastAction = act.intValue();

		}
		currentAction = lastAction;
		if (currentAction == -1) {
			return;
		}

		Object[] args = null;
		// args are read once per request, from whatever callback is set when the request is popped
		// rather than when it was queued.
		if (callback != null) {
			args = callback.getArgs();
		}

		// With no callback, the popped request is discarded. Codes without a branch here, such as
		// 6 or 7, are also consumed silently.
		if (callback != null) {
			// Codes 0, 1, 2 and 4 run without checking cancelled.
			if (currentAction == 0) {
				callback.onText("下载节目单");
				Program result = EpgService.getEpgMenu();
				callback.onMessage( result);
			} else if (currentAction == 1) {
				XmlHelper.log("GET_USERINFO ....");
				callback.onText("正获取用户资料...");
				Object result = UserInfo.downloadUserInfo();
				// A null download result falls back to the existing UserInfo.instance.
				if(result==null) result=UserInfo.instance;
				callback.onMessage( result);
			}else if (currentAction == 2) {
				XmlHelper.log("UPDATE_USERINFO ....");
				String[] res = UserInfo.updateUserInfo();
				callback.onMessage( res);
			} else if (4 == currentAction) {
				callback.onText("验证用户");
				LogonResponse result = LogonResponse.logon();
				callback.onMessage( result);
            } else if (currentAction == 8) {
				XmlHelper.log("GET_NODE_LIST ....");
				if (args != null && args.length > 0) {
					Program node = (Program) args[0];
					// sync defaults to "1" unless a second argument is given.
					String sync = "1";
					if (args.length > 1) {
						sync = (String) args[1];
					}
					Program result = null;
					if (!cancelled) {
						node.clearChildren();
						result = EpgService.getEpgNodeList(node, sync);
					}
					if (!cancelled) {
						callback.onMessage( result);
					}
				}
			} else if (currentAction == 9) {
				XmlHelper.log("GET_LIVEDATA ....");
				if (args != null && args.length > 0) {
					Program node = (Program) args[0];
					Program result = null;
					if (!cancelled) {
						node.clearChildren();
						result = EpgService.getLiveInfo(node);
					}
					if (!cancelled) {
						callback.onMessage( result);
					}
				}
			} else if (currentAction == 11) {
				XmlHelper.log("GET_PROGINFO ....");
				if (args != null && args.length > 0) {
					Program prog = (Program) args[0];
					Program result = null;
					if (!cancelled) {
						prog.clearChildren();
						result = EpgService.getProgInfo(prog);
					}
					if (!cancelled) {
						callback.onMessage( result);
					}
				}
			} else if (currentAction == 10) {
				XmlHelper.log("GET_PLAYURL ....");
				if (args != null && args.length > 0) {
					Program prog = (Program) args[0];
					Program result = null;
					if (!cancelled) {
						result = EpgService.getPlayUrl(prog);
					}
					if (!cancelled) {
						callback.onMessage( result);
					}
				}
			} else if (currentAction == 12) {
				XmlHelper.log("GET_SEARCH_PROG  ....");
				if (args != null && args.length > 0) {
					Program prog = (Program) args[0];
					// Needs at least three arguments: program, keywords and page id.
					String keywords = (String) args[1];
					String pageid = (String) args[2];
					Object result = null;
					if (!cancelled) {
						result = EpgService.searchPrograms(prog, keywords, pageid);
					}
					if (!cancelled) {
						callback.onMessage( result);
					}
				}
			} else if (13 == currentAction) {
				GameCanvas.log("GET_PRODUCT_LIST ....");
				Program result = null;
				if (!cancelled) {
					result = EpgService.getProductList();
				}
				if (!cancelled) {
					GameCanvas.log("function.setResult(obj)");
					callback.onMessage( result);
				}
			} else if (14 == currentAction) {
				XmlHelper.log("GET_FAVORITE_LIST ....");
				// Unlike the branches above, this one does not check args, so the callback must
				// supply them.
				Program prog = (Program) args[0];
				Object result = null;
				if (!cancelled) {
					result = EpgService.getFavorite(prog);
				}
				if (!cancelled) {
					callback.onMessage( result);
				}

			} else if (15 == currentAction) {
				XmlHelper.log("UPDATE_FAVORITE ....");
				Program prog = (Program) args[0];
				String remove = args[1].toString();
				String[] result = null;
				if (!cancelled) {
					result = EpgService.updateFavorite(prog, remove);
				}
				if (!cancelled) {
					callback.onMessage( result);
				}
			}  else if (3 == currentAction) {
				XmlHelper.log("GET_BOOKLIVERESULT ....");
				Program prog = (Program) args[0];
				String[] result = null;
				if (!cancelled) {
					result = EpgService.bookProgram(prog);
				}
				if (!cancelled) {
					callback.onMessage( result);
				}
			} else if (5 == currentAction) {
				XmlHelper.log("UPDATE_PRODUCT ....");
				Program prod = (Program) args[0];
				String remove = args[1].toString();
				String[] result = null;
				if (!cancelled) {
					result = EpgService.subscribe(prod, remove);
				}
				if (!cancelled) {
					callback.onMessage( result);
				}
			} else if (16 == currentAction) {
				XmlHelper.log("GET_RECOMMANDRESULT ....");
				// The cast succeeds only when getArgs returns a real String array, not an Object
				// array holding strings.
				String[] strs = (String[]) args;
				System.out.println(strs[0]);
				System.out.println(strs[1]);
				System.out.println(strs[2]);
				
				String[] result = null;
				if (!cancelled) {
					result = EpgService.recommend(strs[0], strs[1], strs[2]);
				}
				if (!cancelled) {
					callback.onMessage( result);
				}
			}
		}
	}

	public static void processImageQueue() {
		// Image downloads wait while the video player is playing.
		if (VideoPlayerScreen.playing) {
			return;
		}
		if (ImageLoadQueue.size() > 0) {
			ImageLoader item = ImageLoadQueue.getFirst();
			item.download();
			// The entry is removed even when the download failed, because download catches its own
			// errors, so this loop never retries a failed image.
			ImageLoadQueue.remove(item.url);
		}
	}

	public static void startThreads() {
		try {
			// Startup waits 500 ms before the threads begin.
			Thread.sleep(500);
		} catch (Exception e) {

		}
		running = true;
		new Thread(new Runnable() {

			public void run() {

				while (running) {
					// Exceptions are swallowed so that one failing request does not stop the loop.
					try {
						processNextRequest();
						processImageQueue();
						Thread.sleep(500);
					} catch (Exception e) {

					}
				}

			}

		}).start();

		new Thread(new Runnable() {
			public void run() {

				while (running) {
					try {
						if(WonHot.epgLoaded){
							DownloadManager.pump();
						}
						Thread.sleep(500);
					} catch (Exception e) {

					}
				}

			}

		}).start();

	}

	public static void stopThreads() {
		running = false;
	}
}
