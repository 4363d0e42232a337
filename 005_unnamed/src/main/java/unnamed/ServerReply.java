/*
 * Holds the key/value fields of a server reply. parse() fills them from a SelectableList, and
 * getters read them back, some under other names: getFlag returns needUpdate and getNotice returns
 * updateInfo.
 */
package unnamed;

public final class ServerReply {
    /**
     * 是否升级标记
     */
    private String needUpdate;
    /**
     * 升级版本号
     */
    private String updateVersion;
    /**
     * 升级信息
     */
    private String updateInfo;
    /**
     * 升级地址
     */
    private String updateUrl;
    /**
     * 错误信息
     */
    private String errorDesc;
    /**
     * 会员标记
     */
    private String member;
    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 目录时间戳
     */
    private String catalogStamp;

    public ServerReply() {
    }

    // 解析返回结果中的各字段
    public final void parse(SelectableList slist) {

        // Each item's string is split with StringUtil.getField: field 1 is the key, and field 2 is
        // the value that is stored and logged. Unknown keys are ignored, a repeated key keeps its
        // last value, and fields that never appear stay null.
        for (int i = 0; i < slist.size(); i++) {
            if (StringUtil.getField(slist.get(i).toString(), 1)
                    .equals("errdesc")) {
                errorDesc = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(errorDesc);
            } else if (StringUtil.getField(slist.get(i).toString(), 1).equals(
                    "needupdate")) {
                needUpdate = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(needUpdate);
            } else if (StringUtil.getField(slist.get(i).toString(), 1).equals(
                    "updateversion")) {
                updateVersion = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(updateVersion);
            } else if (StringUtil.getField(slist.get(i).toString(), 1).equals(
                    "updateinfo")) {
                updateInfo = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(updateInfo);
            } else if (StringUtil.getField(slist.get(i).toString(), 1).equals(
                    "updateurl")) {
                updateUrl = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(updateUrl);
            } else if (StringUtil.getField(slist.get(i).toString(), 1).equals(
                    "member")) {
                member = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(member);
            } else if (StringUtil.getField(slist.get(i).toString(), 1).equals(
                    "nickname")) {
                nickname = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(nickname);
            } else if (StringUtil.getField(slist.get(i).toString(), 1)
                    .equals("catalogstamp")) {
                catalogStamp = StringUtil.getField(slist.get(i).toString(), 2);
                DebugLog.log(catalogStamp);
            }

        }
    }

    public final String getErrorText() {
        return errorDesc;
    }

    public final String getFlag() {
        return needUpdate;
    }

    public final String getNickname() {
        return nickname;
    }

    public final String getNotice() {
        return updateInfo;
    }

    public final String getUpdateUrl() {
        return updateUrl;
    }

    public final String getVersion() {
        return updateVersion;
    }

    /**
     * Sets errorDesc to null, so getErrorText returns null until a later parse sets it again.
     */
    public final void resetError(String error) {
        errorDesc = null;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
