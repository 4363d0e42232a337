/*
 * Runs network tasks one at a time on its own background thread, working through a queue of int
 * triples {connect type, loading flag, priority}. addTask is called from other threads. It trims
 * the queue, may show a loading display, drops a duplicate type and places the new entry by
 * priority. run polls the queue every 500 ms, starts a NetThread for the head entry and waits for
 * connectFinished before taking the next one. currentThread and currentThreadData are shared by
 * both sides, so a higher-priority add can stop the running task and requeue it. The constructor
 * starts the thread at once.
 */
package com.sonyericsson.kx;

import java.util.Vector;

public class NetTask extends Thread{
	/**
	 * Entries are int[3] {connectType, isShowLoading, priority}; index 0 is the next to run, and
	 * ordered inserts keep higher priorities nearer the front.
	 */
	private Vector gameTaskList = new Vector();

	private boolean isRun = false;
	
	NetTask()
	{
		// The flag is set before start() so the run loop's first check passes.
		isRun = true;
		this.start();
	}
	
	//最大网络任务数量
	public static final int MaxTaskNum = 5;
	
	public static final int PRIORITY_ONLY = 1000;
	
	public static final int PRIORITY_HIGH = 100;//立即执行此项任务，清空任务队列后只插入此任务
	
	public static final int PRIORITY_MID = 10;//立即执行此项任务,根据优先级放入任务队列
	
	public static final int PRIORITY_LOW = 1;//正常放入任务队列
	
	/**添加网络任务
	 * */
	public void addTask(int connectType,int isShowLoading,int priority)
	{
		// The queue is trimmed to MaxTaskNum before the add, so right after an add it can hold
		// MaxTaskNum + 1 entries.
		resetTaskList();
		
		if(KxMIDlet.Debug) System.out.println("\nBefore add Task:" + connectType + ",Now have "+gameTaskList.size() +" tasks.");
		
		// Loading codes 1, 2 and 10 pick the display. Code 10 is stored as 1 so that run later
		// closes the display like any other progress task.
		if(isShowLoading == 1)
		{
			KxMIDlet.m_canvas.showAutoUpdate();
		}
		else if(isShowLoading == 2)
		{
			KxMIDlet.m_canvas.showAutoUpdate(2);
		}
		else if(isShowLoading == 10)
		{
			KxMIDlet.m_canvas.showAutoUpdate(10);
			//之后按普通显示进度的任务处理
			isShowLoading = 1;
		}
		//检测任务是否已经存在
		if(gameTaskList!= null && gameTaskList.size() > 0)
		{
			int[] t;
			for(int i=0;i<gameTaskList.size();i++)
			{
				t = (int[])gameTaskList.elementAt(i);
				
				if(t[0] == connectType)
				{
					if(KxMIDlet.Debug) System.out.println("the Task already have.");
					
					return;
				}
			}
		}
		
		//先插入我需要执行的任务
		if(priority == PRIORITY_HIGH)
		{
			// The running task is stopped and the queue is emptied, so the new entry runs next.
			// PRIORITY_ONLY is not equal to PRIORITY_HIGH, so it takes the ordered branch below.
			this.stopCurrentTask();
			this.removeAllTask();
			this.addObject(new int[]{connectType,isShowLoading,priority});
		}
		else if(priority > PRIORITY_LOW)
		{
			int needAddeCurrent = -1;
			// Records the running task's type only if its priority is lower than the new one,
			// marking it as one to displace.
			if(currentThreadData != null && currentThreadData[2] < priority)
			{
				needAddeCurrent = currentThreadData[0];
			}
			
			if(gameTaskList!= null && gameTaskList.size() > 0)
			{
				int[] t;
				for(int i=0;i<gameTaskList.size();i++)
				{
					t = (int[])getIndex(i);
					
					// The new entry goes before the first entry of strictly lower priority, so
					// equal priorities keep arrival order; for queued priorities [10,10,1], a new
					// 10 lands at index 2.
					if(t[2] < priority)
					{
						this.insertIndex(new int[]{connectType,isShowLoading,priority},i);
						
						if(needAddeCurrent != -1)
						{
							if(currentThread.isRun)
							{
								// The displaced task is requeued at the tail with no loading and
								// low priority, but only while its NetThread still runs; it is
								// then stopped.
								this.addObject(new int[]{needAddeCurrent,0,PRIORITY_LOW});
							}
							this.stopCurrentTask();
						}
						
						break;
					}
					
					// No lower-priority entry was found, so the new entry goes to the tail and the
					// running task is left alone.
					if(i == gameTaskList.size() - 1)
					{
						this.addObject(new int[]{connectType,isShowLoading,priority});
						break;
					}
				}
			}
			else
			{
				this.addObject(new int[]{connectType,isShowLoading,priority});
				
				if(needAddeCurrent != -1)
				{
					if(currentThread.isRun)
					{
						this.addObject(new int[]{needAddeCurrent,0,PRIORITY_LOW});
					}
					this.stopCurrentTask();
				}
			}
		}
		else
		{
			// Priorities of PRIORITY_LOW and below are appended in arrival order.
			this.addObject(new int[]{connectType,isShowLoading,priority});
		}
		
		if(KxMIDlet.Debug) System.out.println("\nAfter add Task:" + connectType + ",Now have "+gameTaskList.size() +" tasks.");
		
	}
	
	public void addTask(int id,int isShowLoading)
	{
		addTask(id,isShowLoading,PRIORITY_LOW);
	}
	
	/**
	 * The queue helpers synchronize on this object, so edits from addTask do not interleave with
	 * run's removal of the head.
	 */
	private synchronized void addObject(Object value) 
	{
		if(gameTaskList != null)
		{
			gameTaskList.addElement(value);
			int[] data = (int[])value;
			if(KxMIDlet.Debug) System.out.println("addIndex " + data[0] + " ,Now have "+gameTaskList.size() +" tasks.");
		}
	}
	
	private synchronized void insertIndex(Object value, int count) 
	{
		if(gameTaskList != null)
		{
			gameTaskList.insertElementAt(value,count);
			int[] data = (int[])value;
			if(KxMIDlet.Debug) System.out.println("insertIndex " + data[0] + " ,Now have "+gameTaskList.size() +" tasks.");
		}
	}
	
	private synchronized Object getIndex(int index) 
	{
		if(gameTaskList != null && gameTaskList.size() > index)
		{
			return gameTaskList.elementAt(index);
		}
		return null;
	}
	
	private synchronized void deleteIndex(int index) 
	{
		if(gameTaskList != null && gameTaskList.size() > index)
		{
			gameTaskList.removeElementAt(index);
		}
	}
	
	/**清除所有任务
	 * */
	public synchronized void removeAllTask()
	{
		if(gameTaskList.size() > 0)
		{
			gameTaskList.removeAllElements();
		}
	}
	
	/**
	 * Drops entries from the tail past MaxTaskNum; with 7 entries, indices 6 and 5 go and 5
	 * remain.
	 */
	private synchronized void resetTaskList()
	{
		int num = gameTaskList.size();
		if(num > MaxTaskNum)
		{
			for(int i=num-1;i>=MaxTaskNum;i--)
			{
				gameTaskList.removeElementAt(i);
			}
			return;
		}
	}
	
	private synchronized boolean haveTask()
	{
		if(gameTaskList.size() > 0)
		{
			return true;
		}
		return false;
	}
	
	public void stopCurrentTask() {

		if(currentThread != null)
		{
			currentThread.stopTask();
		}
	}
	
	int[] currentThreadData;
	
	NetThread currentThread;
	
	/**
	 * Stops the running task and removes every queued entry with a nonzero loading flag, leaving
	 * silent tasks queued.
	 */
	public synchronized void stopAllLoadTask()
	{
		//终止当前线程
		if(currentThread != null)
		{
			currentThread.stopTask();
		}
		
		//去除任务队列中显示进度的任务
		if(gameTaskList != null && gameTaskList.size() > 0)
		{
			int[] data;
			
			int num = gameTaskList.size();
			if(KxMIDlet.Debug) System.out.println("gameTaskList Length:" + num);
			if(num > 0)
			{
				// The loop walks backward so each removal does not shift indices that are still to
				// be visited.
				for(int i=num-1;i>=0;i--)
				{
					data = (int[])gameTaskList.elementAt(i);
					
					if(KxMIDlet.Debug) System.out.println("test task " + i +" = " + data[0]);
					
					if(data != null && data.length > 1 && data[1] != 0)
					{
						if(KxMIDlet.Debug) System.out.println("test task " + i +" = " + data[0] + " is " + data[1]);
						gameTaskList.removeElementAt(i);
					}
				}
				return;
			}
		}
	}
	
	public void run()
	{
		while(this.isRun)
		{
			boolean endProgress = false;
			try
			{
				if(haveTask())
				{
					// The head is removed before its NetThread starts, so addTask's duplicate
					// check no longer sees the running task.
					int[] task =  (int[])gameTaskList.elementAt(0);
					endProgress = task[1] == 1;
					deleteIndex(0);
					MainCanvas.connectType = task[0];
					
					if(currentThread != null)
					{
						currentThread.stopTask();	
					}
					
					currentThread = null;
					
					// MainCanvas.connectType is set before the new NetThread starts.
					currentThread = new NetThread(task[0]);
					currentThread.start();
					
					currentThreadData = task;
					
					
					// Blocks this loop until the NetThread reports connectFinished, so at most one
					// task started here runs at a time.
					while(true)
					{
						if(currentThread.connectFinished)
						{	
							break;
						}
						sleep(500);
					}
					
				}
				else
				{
					sleep(500);
				}
				
			}
			catch(Exception e)
			{
				//出错时继续处理下一个任务
			}
			finally
			{
				// Cleared after every pass so that addTask sees no running priority to compare
				// against.
				currentThreadData = null;
				
				// After a task with loading flag 1, the display is closed unless the next queued
				// entry also has flag 1, so back-to-back progress tasks share one display.
				if(endProgress)
				{
					int[] data = null;
					
					if(haveTask())
					{
						data = (int[])getIndex(0);
					}
					
					if(data == null || data[1] != 1)//下一个任务不显示进度时关闭进度显示
					{
						if(MainCanvas.showAutoUpdate)
						{
							//内建的自动关闭方式 
							MainCanvas.showAutoUpdate = false;
							KxMIDlet.m_canvas.setCommand(MainCanvas.lastCommandId);
						}
					}
				}
			}
		}
	}
}
