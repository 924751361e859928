/*
 * A chat message record that Android can pass in a Parcel and that sorts by its time string.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order and
 * with the same types. compareTo parses mMsgTime through DateUtil to put messages in order of
 * time.
 */
package com.lorrobex.zhixiaoer.datadictionary.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrobex.zhixiaoer.utils.DateUtil;

import java.util.Date;

public class ChatMessage implements Parcelable,Comparable<ChatMessage>{
	public int mId;
	public String mMsgFromUser;
	public String mMsgContent;
	public String mMsgTime;
	public String mMsgType;
	public int mMsgSendStatus;
	public int mMsgTransferType;
	//消息是否为已读，默认为 0
	public int mMsgReadStatus = 0;
	public String mImgMsgSmall;
	public String mImgMsgBig;
	public int mImgMsgLoadStatus;
	
	public String mMsgOther1;
	public String mMsgOther2;
	public String mMsgOther3;
	public String mMsgOther4;
	
	/**
	 * Reads the fields back in the order writeToParcel wrote them: four ints, then six strings,
	 * one int and four strings. A change on one side needs the same change, at the same place, on
	 * the other side.
	 */
	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		
		@Override
		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
		
		@Override
		public ChatMessage createFromParcel(Parcel source) {
			ChatMessage msg = new ChatMessage();
			msg.mId = source.readInt();
			msg.mMsgSendStatus = source.readInt();
			msg.mMsgTransferType = source.readInt();
			msg.mMsgReadStatus = source.readInt();
			msg.mMsgFromUser = source.readString();
			msg.mMsgContent = source.readString();
			msg.mMsgTime = source.readString();
			msg.mMsgType = source.readString();
			msg.mImgMsgSmall = source.readString();
			msg.mImgMsgBig = source.readString();
			msg.mImgMsgLoadStatus = source.readInt();
			msg.mMsgOther1 = source.readString();
			msg.mMsgOther2 = source.readString();
			msg.mMsgOther3 = source.readString();
			msg.mMsgOther4 = source.readString();
			return msg;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mMsgSendStatus);
		dest.writeInt(mMsgTransferType);
		dest.writeInt(mMsgReadStatus);
		dest.writeString(mMsgFromUser);
		dest.writeString(mMsgContent);
		dest.writeString(mMsgTime);
		dest.writeString(mMsgType);
		dest.writeString(mImgMsgSmall);
		dest.writeString(mImgMsgBig);
		dest.writeInt(mImgMsgLoadStatus);
		dest.writeString(mMsgOther1);
		dest.writeString(mMsgOther2);
		dest.writeString(mMsgOther3);
		dest.writeString(mMsgOther4);
	}

	@Override
	public int compareTo(ChatMessage another) {
		int result = 0;
		if(this.mMsgTime!=null && another.mMsgTime!=null){
			String fmt = null;
			String mmstr = null;
			String othstr = null;
			// The full millisecond pattern is used only when both strings are 23 characters, the
			// length of yyyy-MM-dd HH:mm:ss SSS. Any other pair is cut to its first 19 characters,
			// which drops the milliseconds, so a 23-character time and a 19-character time in the
			// same second compare equal. A time shorter than 19 characters makes substring throw.
			if(this.mMsgTime.length()==another.mMsgTime.length()&& this.mMsgTime.length() == 23){
				fmt = "yyyy-MM-dd HH:mm:ss SSS";
				mmstr =this.mMsgTime;
				othstr = another.mMsgTime;
			}else{
				mmstr = this.mMsgTime.substring(0, 19);
				othstr = another.mMsgTime.substring(0, 19);	
			}
			Date mmdate = DateUtil.str2Date(mmstr, fmt);
			Date othdate = DateUtil.str2Date(othstr, fmt);
			// Two equal instants fail both tests and keep the result at 0.
			if(mmdate.before(othdate)){
				result = -1;
			}else if(othdate.before(mmdate)){
				result = 1;
			}
		}
		return result;
	}


}
