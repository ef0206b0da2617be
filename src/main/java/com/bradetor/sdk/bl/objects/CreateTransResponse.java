package com.bradetor.sdk.bl.objects;

/**
 * @ Response khi tạo transaction
 */
public class CreateTransResponse {
    /**
     * Pairs e with the created transaction held in r.
     */
    public int e;
    public TransNewObject r;
}
