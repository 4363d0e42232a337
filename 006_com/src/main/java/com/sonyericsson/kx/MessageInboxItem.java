/*
 * Inbox thread entry built by setValue from a KaiXinInboxItem. setValue copies ids, counters and
 * the sender Vectors, then converts the name and uid Vectors into arrays. It uses them to choose
 * the name shown as fname: the first name, or, when there are several senders, the name whose uid
 * matches fuid.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinInboxItem;
import com.jw.text.KaixinTextScroller;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class MessageInboxItem {
	//图标
	public String flogo;
	//好友的id
	public String fuid;
	//好友的name
	public String fname;
	//好友的name数组
	public String[] friendsName;
	//信息id
	public String mid;
	//uid数组
	public Vector uids = new Vector();
	//fnames数组
	public Vector fnames = new Vector();
	//信息数量
	public int msgnum;
	//信息类型
	public int mtype;
	//未读数量
	public int unread;
	//信息内容
	public String abscont;
	//内容滚动条
	public KaixinTextScroller content;
	
	public String ctime;
	//图标图片
	public Image ficon;
	
	public void setValue(KaiXinInboxItem father){
		
		this.flogo=father.flogo;
		// The uids and fnames assignments below replace this object's initial Vectors with
		// references to the source's own Vectors, so both objects then share them.
		this.fuid = father.fuid;
		//信息编号
		this.mid = father.mid;	
		//发送人uid数组
		this.uids=father.uids;
		//发送人fname数组
		this.fnames=father.fnames;
		//信息类型
		this.mtype =father.mtype;
		//信息数量
		this.msgnum=father.msgnum;
		//未读数量
		this.unread=father.unread;
		//信息内容
		this.abscont = Tools.refreshStr(father.abscont, "<p >", "</p >");
		this.ctime = father.ctime;
		// friendsName[0] is read below without a check, so fnames must convert to at least one
		// name. Names and uids are matched by index, so both Vectors must list senders in the same
		// order.
		this.friendsName = Tools.readVectorInfo(fnames);
		
		String[] friendsFuid = Tools.readVectorInfo(uids);
		//默认情况下取第一个发送者来显示
		this.fname = friendsName[0];
		//如果是多人发送消息，则要从中查找到发送者
		if (friendsFuid!=null && friendsFuid.length > 1){
			for (int tt =0; tt < friendsFuid.length; tt ++){
				//2个用户相同
				if (friendsFuid[tt].equals(this.fuid)){
					fname = friendsName[tt];
					if (KxMIDlet.Debug)
						System.out.println("发起人："+fname);
					break;
				}
			}
		}
		// The chosen name is passed through Tools.parseStr with 3. This happens separately from
		// the array edit below.
		fname = Tools.parseStr(fname, 3);
		
		if (KxMIDlet.Debug){
			for (int tt = 0; tt < friendsName.length; tt ++){
				System.out.println("friendsName[" + tt + "]:" + friendsName[tt]);
			}
		}
		// This cut to three characters plus "..." changes only the array element, after fname has
		// already been taken. fname is therefore unaffected, and the debug loop above has printed
		// the full names.
		if (friendsName!=null&&friendsName[0]!=null&&friendsName[0].length()>3){
		
			friendsName[0]=friendsName[0].substring(0, 3)+"...";
		}
	}

}
