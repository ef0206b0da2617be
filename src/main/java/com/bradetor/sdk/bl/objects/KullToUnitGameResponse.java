/*
 * Adds a list r of KullToUnitGame entries to the e it inherits from BaseDataResponse.
 */
package com.bradetor.sdk.bl.objects;

import java.util.ArrayList;

public class KullToUnitGameResponse extends BaseDataResponse {

    public ArrayList<KullToUnitGame> r;
}
