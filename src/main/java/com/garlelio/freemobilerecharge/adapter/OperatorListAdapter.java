/*
 * Feeds operator names to an AdapterView such as a list or spinner, one customview_operator row
 * per Operator.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.model.Operator;

import java.util.ArrayList;

import pocket.freemobilerecharge.R;

public class OperatorListAdapter extends BaseAdapter {
    ArrayList<Operator> operators;
    Context context;

    public OperatorListAdapter(Context context, ArrayList<Operator> records) {
        this.context = context;
        this.operators = records;
    }

    @Override
    public int getCount() {
        return operators.size();
    }

    @Override
    public Object getItem(int i) {
        // The position itself is returned as an Integer, not the Operator, so callers must index
        // the list to get the record.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is, and only a missing one is inflated. With a null
        // root, the root layout parameters from the XML are not applied.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customview_operator, null);
        }
        // The name view is looked up again on every call, because no holder is cached on the view.
        TextView nameView = (TextView) view.findViewById(R.id.textview_name);

        nameView.setText(operators.get(i).getName());

        return view;
    }
}
