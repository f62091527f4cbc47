/*
 * Orders DataBaseModel objects by ascending depot id, using compareTo on the value getDepot_id
 * returns.
 */
package com.example.alpeshbhai.customlistview.Adapter;

import com.example.alpeshbhai.customlistview.Model.DataBaseModel;

import java.util.Comparator;

public class DataBaseModelComparator implements Comparator<DataBaseModel>
{
    @Override
    public int compare(DataBaseModel lhs, DataBaseModel rhs) {
        return lhs.getDepot_id().compareTo(rhs.getDepot_id());
    }
}
