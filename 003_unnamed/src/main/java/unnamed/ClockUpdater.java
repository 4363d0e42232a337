/*
 * Runs a background loop that, every 35 seconds, turns the milliseconds elapsed since
 * ServerConfig.lastUpdate into an H:MM string, shows it on the registered "time" list item, stores
 * it in ServerConfig.defaultTime and requests a repaint. start() sets the shared running flag and
 * starts a new thread on the single shared instance each time it is called.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ClockUpdater implements Runnable{
	private static boolean running=false;
	private static ClockUpdater instance;
	public static void start() {
		running=true;
		timeLabel=(ListItem)Registry.get("time");
		if(instance==null)
			instance=new ClockUpdater();
		new Thread(instance).start();
	}
	
	private static ListItem timeLabel;
	public void run(){
		while(running){
			Calendar calCurrent = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			calCurrent.setTime(new Date(System.currentTimeMillis()));
			long currentTime = System.currentTimeMillis();
			long timeSpan = currentTime - ServerConfig.lastUpdate;
			Date calDate = new Date();
			calDate.setTime(timeSpan);
			// The span is read as an instant in GMT+08:00, so a span of 0 ms yields hour 8 and
			// minute 0, formatted as 8:00.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			cal.setTime(calDate);
			StringBuffer timeBuffer = new StringBuffer();
			timeBuffer.append(cal.get(Calendar.HOUR_OF_DAY))
					.append(':');
			int min = cal.get(Calendar.MINUTE);
			if (min < 10) {
				timeBuffer.append('0');
			}
			timeBuffer.append(min);
			if(timeLabel==null)
				timeLabel=(ListItem)Registry.get("time");
			if(timeLabel!=null){
				
				timeLabel.setText(new StringBuffer(" ").append(timeBuffer.toString()).toString());
				timeLabel.setFontColor(0xffffff);
				timeLabel.setWidth(1+timeLabel.getIconWidget().getWidth()+AppConfig.smallFont.stringWidth(timeLabel.getText()));
			}
			ServerConfig.defaultTime=timeBuffer.toString();
			GameCanvas.flushRepaint();
			try{
				Thread.sleep(35000);
			}catch(Exception e){}
		}
	}

}
