/*
 * Wraps a list r of PackageItem entries, with no e field.
 */
package com.bradetor.sdk.bl.objects;

import java.util.ArrayList;

public class ListPackageItemToBuy {
    public ArrayList<PackageItem> r;
}
