package com.jw.http;

// the birthday list is read from the same "sysmsgs" reply shape as the system messages
public class KaiXinBirthdayList extends KaiXinSystemMessageList {
}
