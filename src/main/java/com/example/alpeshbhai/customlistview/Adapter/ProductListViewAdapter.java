/*
 * Backs a ListView of products. Each row shows a name, a spinner of packing-size options, the
 * selected option's image and price, and an editable quantity. Row i takes its name from mDataSet
 * and its state from mProducts: that product keeps its option list, the chosen spinner index, the
 * selected option and the quantity. Spinner choices and typed text are written back into the
 * product, so binding the row again restores the same selection, price and quantity. Each position
 * is its own view type, so a row view is reused only for its own product.
 */
package com.example.alpeshbhai.customlistview.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductListViewAdapter extends BaseAdapter {

    private ArrayList<String> mDataSet;
    Map<String,String> productsMap;
    Context mContext;
    ArrayList<Product> mProducts;
    ArrayList<String> aQuantity;
    /**
     * Holds the spinner index of the row being bound and is overwritten on every getView.
     */
    int spinnerPosition = 0;
    Constant constant=new Constant();
    DatabaseHelper dbhelper;
    SimbanicFunction simbahelper;
    ViewHolder vh;
    ConnectionDetector cd;

    public static class ViewHolder {
        public TextView tvProductName;
        public ImageView ivProductImage, imageProductImage;
        public Spinner spnProductPackingSize;
        public EditText etQuantity;
        public TextView tvProductTotal,tvProductPrice;
    }

    public ProductListViewAdapter(Context context, ArrayList<String> DataSet, ArrayList<Product> aProducts)
    {
        mDataSet = DataSet;
        mContext = context;
        mProducts = aProducts;
        // Positions index mDataSet and mProducts together, so mDataSet must not be longer than
        // mProducts.
        simbahelper = new SimbanicFunction(context);
        dbhelper=new DatabaseHelper(context);
        cd = new ConnectionDetector(context);
        notifyDataSetChanged();


    }


    /**
     * The row count comes from the name list, and getView reads mProducts at the same index.
     */
    public int getCount()
    {
        return mDataSet.size();
    }

    /**
     * Returns the position, not the product.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {

        // Gives one view type per position (at least one, as ListView requires), matching
        // getItemViewType.
        return Math.max(getCount(), 1);
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    public View getView(final int position, View customListView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (customListView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customListView = inflater.inflate(R.layout.product_recycler_list, parent, false);

            holder = new ViewHolder();

            holder.tvProductName = (TextView)customListView.findViewById(R.id.product_name);
            holder.ivProductImage= (ImageView)customListView.findViewById(R.id.product_image);
            holder.spnProductPackingSize= (Spinner) customListView.findViewById(R.id.spn_packing_size);
            holder.etQuantity = (EditText) customListView.findViewById(R.id.product_quantity);
            holder.tvProductTotal = (TextView)customListView.findViewById(R.id.product_total);
            customListView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) customListView.getTag();
        }

        // With an empty name list nothing is bound.
        if(mDataSet.size() > 0)
        {
            holder.tvProductName.setText(mDataSet.get(position));
            final Product uniqueProduct = mProducts.get(position);
            List<Product> products = uniqueProduct.getProductOptions();
            // The product's own option list backs the spinner, and ArrayAdapter labels each option
            // with its toString.
            ArrayAdapter<Product> dataAdapter = new ArrayAdapter<Product>(mContext, android.R.layout.simple_spinner_item, products);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spnProductPackingSize.setAdapter(dataAdapter);
            spinnerPosition = uniqueProduct.getSpinnerPosition();
            holder.spnProductPackingSize.setTag(Integer.valueOf(spinnerPosition));
            // Restores the index saved by an earlier selection; it must lie within the option
            // list.
            holder.spnProductPackingSize.setSelection(spinnerPosition);
            holder.spnProductPackingSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {

                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int spn_position, long id)
                {

                    // The new option takes over the quantity already entered and becomes the
                    // product's selection along with its index. For example, with quantity "3" on
                    // option 0, choosing option 2 gives option 2 the quantity "3" and shows option
                    // 2's price.
                    Product changedSelectedProduct = mProducts.get(position).getProductOptions().get(spn_position);
                    changedSelectedProduct.setProductQuantity(mProducts.get(position).getProductQuantity());
                    mProducts.get(position).setSpinnerPosition(spn_position);
                    mProducts.get(position).setSelectedProduct(changedSelectedProduct);
                    holder.tvProductTotal.setText(changedSelectedProduct.getProductPrice());

                    // Sets the quantity field's view id to the option's product ID. The holder
                    // keeps a direct reference to the field, so lookups through the holder still
                    // work.
                    holder.etQuantity.setId(changedSelectedProduct.getProductID());
                }
                public void onNothingSelected(AdapterView<?> parentView)
                {

                }
            });

            // A null selected product throws inside the try and is caught, leaving the image as it
            // was.
            Product product = uniqueProduct.getSelectedProduct();
            try {

                if (product.getImagebyte()!=null) {

                    holder.ivProductImage.setImageBitmap(BitmapFactory.decodeByteArray(product.getImagebyte(), 0, product.getImagebyte().length));
                }
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }catch (Exception e){e.printStackTrace();}

            try {
                holder.tvProductTotal.setText(uniqueProduct.getSelectedProduct().getProductPrice());
                holder.etQuantity.setId(uniqueProduct.getSelectedProduct().getProductID());
                // On a rebind, setting the saved text also fires the watchers added by earlier
                // binds, and they write the same value back.
                holder.etQuantity.setText(uniqueProduct.getSelectedProduct().getProductQuantity());

                // Every keystroke writes the text to both the product and its selected
                // option. The typed quantity then survives rebinding and size changes.
                holder.etQuantity.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // The quantity is stored as raw text, so an empty field stores an
                            // empty string.
                            uniqueProduct.getSelectedProduct().setProductQuantity(String.valueOf(s));
                            uniqueProduct.setProductQuantity(String.valueOf(s));

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        return customListView;
    }


}
