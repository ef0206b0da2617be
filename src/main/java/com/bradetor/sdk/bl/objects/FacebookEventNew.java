package com.bradetor.sdk.bl.objects;

/**
 * dataevent of facebook
 */
public class FacebookEventNew {
    /**
     * Status flags start at 0 and InviteType at "" when not filled. Description may stay null.
     */
    public int Status = 0;//Trạng thái hoạt động
    public int LikeStatus = 0;//còn số lượt like hay kgong
    public int ShareStatus = 0;//còn số lượt share hay không
    public int InviteStatus = 0;//còn số lượt mời hay k
    public int HistoryStatus = 0;//còn lượt xem lịch sử hay kgong
    public String FBShare;
    public String URLFBProcess;
    public String FBInvite;
    public String FBInviteImage;
    public String InviteType = "";
    public DescriptionObject Description;
}
