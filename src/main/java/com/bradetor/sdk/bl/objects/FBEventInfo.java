package com.bradetor.sdk.bl.objects;

/**
 * Per-user Facebook event counters and flags; all start at 0 until filled.
 */
public class FBEventInfo {
    public int AmountInviteDay = 0;// Số lần mời bạn người dùng đã làm tại 1 ngày
    public int IsShare = 0;// Đã share chưa
    public int IsInvited = 0;// dã mời bạn người dùng chưa
    public int AmountShareDay = 0;// Số lần share người dùng đã làm tại 1 ngày
    public int IsLike = 0;// Đã like hay chưa
}
