/*
 * Binds a product list to rows that each show a name, an image, a packing-size spinner, a quantity
 * field and a price text. Each position pairs the name at that index of mDataSet with the Product
 * at the same index of mProducts, and that Product's option list fills the spinner. User choices
 * are written back into those Product objects. The spinner stores its index and the chosen option
 * as the selected product, and the quantity field writes each edit into both the selected option
 * and the row product. The lists are held by reference, so a caller that keeps them sees these
 * changes.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provide views to RecyclerView with data from mDataSet.
 */


public class ProductRecycleAdapter extends RecyclerView.Adapter<ProductRecycleAdapter.ViewHolder> {
    Context mContext;
    ArrayList<String> aQuantity;
    ArrayList<Product> mProducts;
    /**
     * Overwritten by each onCreateViewHolder call, so it only refers to the most recently created
     * holder.
     */
    ViewHolder vh;
    SimbanicFunction simbahelper;
    DatabaseHelper dbhelper;
    /**
     * Overwritten on every bind with the row product's stored index; no value carries over from
     * one row to the next.
     */
    int spinnerPosition = 0;
    ConnectionDetector cd;
    Map<String,String> productsMap;
    Constant constant=new Constant();

    /**
     * Provide a reference to the type of views you're using (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProductName;
        public ImageView imageProductImage;
        public EditText etQuantity;
        public TextView tvProductTotal;
        public TextView tvProductPrice;
        public ImageView ivProductImage;
        public Spinner spnProductPackingSize;

        /**
         * Looks up five of the row views; tvProductPrice and imageProductImage are not assigned
         * here and stay null.
         */
        public ViewHolder(View v) {
            super(v);
            tvProductName = (TextView) v.findViewById(R.id.product_name);
            ivProductImage = (ImageView) v.findViewById(R.id.product_image);
            spnProductPackingSize = (Spinner) v.findViewById(R.id.spn_packing_size);
            etQuantity = (EditText) v.findViewById(R.id.product_quantity);
            tvProductTotal = (TextView) v.findViewById(R.id.product_total);
        }
    }

    /**
     * Row labels; getItemCount uses this list's size, so mProducts must hold at least as many
     * entries, because each position indexes both lists.
     */
    private ArrayList<String> mDataSet;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ProductRecycleAdapter(Context context, ArrayList<String> DataSet, ArrayList<Product> aProducts) {
        // The lists are stored, not copied, which is how edits made here reach the caller.
        mDataSet = DataSet;
        mContext = context;
        mProducts = aProducts;
        simbahelper = new SimbanicFunction(context);
        dbhelper = new DatabaseHelper(context);
        cd = new ConnectionDetector(context);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.product_recycler_list, parent, false);

        vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only hands a
        // holder back to the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        holder.tvProductName.setText(mDataSet.get(position));
        final Product uniqueProduct = mProducts.get(position);
        final List<Product> products = uniqueProduct.getProductOptions();

        // ArrayAdapter shows each option Product through its toString().
        ArrayAdapter<Product> dataAdapter = new ArrayAdapter<Product>(mContext, android.R.layout.simple_spinner_item, products);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spnProductPackingSize.setAdapter(dataAdapter);
        // Restores the packing size last chosen for this row, so re-binding keeps the user's
        // choice.
        spinnerPosition = uniqueProduct.getSpinnerPosition();
        holder.spnProductPackingSize.setTag(spinnerPosition);
        holder.spnProductPackingSize.setSelection(spinnerPosition);
        holder.spnProductPackingSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int spn_position, long id) {
                    // mProducts.get(position) is the same object as uniqueProduct.
                    Product changedSelectedProduct = mProducts.get(position).getProductOptions().get(spn_position);
                    // Carries the row's current quantity over to the newly chosen option; e.g.
                    // with "3" typed and the second size picked, that option's quantity becomes
                    // "3".
                    changedSelectedProduct.setProductQuantity(mProducts.get(position).getProductQuantity());
                    mProducts.get(position).setSpinnerPosition(spn_position);
                    mProducts.get(position).setSelectedProduct(changedSelectedProduct);
                    // Shows the option's price as text; it is not multiplied by the quantity.
                    holder.tvProductTotal.setText(changedSelectedProduct.getProductPrice());
                    // Keeps the quantity field's view ID equal to the chosen option's product ID.
                    holder.etQuantity.setId(changedSelectedProduct.getProductID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        //Current object usse kro
        Product product = uniqueProduct.getSelectedProduct();
        // A null selected product makes this throw NullPointerException, which is caught below, so
        // the row simply shows no image.
        try {
            if (product.getImagebyte() != null) {
                holder.ivProductImage.setImageBitmap(BitmapFactory.decodeByteArray(product.getImagebyte(), 0, product.getImagebyte().length));
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace(); // prints out whole bunch of useful info to the console
        }catch(Exception e){
            e.printStackTrace();
        }
        // If the selected product is null, the first line throws and the catch skips both the
        // quantity prefill and its watcher.
        try {
            holder.tvProductTotal.setText(uniqueProduct.getSelectedProduct().getProductPrice());
            holder.etQuantity.setId(uniqueProduct.getSelectedProduct().getProductID());
            // Filled before this bind's watcher is attached, so the prefill is not written back by
            // that watcher.
            holder.etQuantity.setText(uniqueProduct.getSelectedProduct().getProductQuantity());



            // Each bind adds another watcher; because a holder only binds its own position, every
            // watcher on a field updates that same row's Product.
            holder.etQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Both copies are kept in step: the selected option's quantity is what the
                    // submit screen reads, and the row's quantity is what the spinner listener
                    // copies onto a newly chosen option.
                    uniqueProduct.getSelectedProduct().setProductQuantity(String.valueOf(s));
                    uniqueProduct.setProductQuantity(String.valueOf(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Index of the first option with a non-blank quantity, or 0 if there is none; e.g. quantities
     * null, "" and "2" give 2.
     */
    public int getSpinnerItemPosition(List<Product> products) {
        for (int i = 0; i < products.size(); i++) {
            if(products.get(i).getProductQuantity()!= null && !products.get(i).getProductQuantity().isEmpty()){
                return i;
            }
        }
        return 0;
    }

    /**
     * Acts only when the quantity is non-empty, then builds a temp record with the product's ID,
     * name, quantity, MRP and price.
     */
    public void createTempData(Product product) {
        if ((product.getProductQuantity()!= null) && (!product.getProductQuantity().isEmpty())) {

            TempPrescriptionProduct tempPrescriptionProduct = new TempPrescriptionProduct(product.getProductID(), product.getProductName(), product.getProductQuantity());
            tempPrescriptionProduct.setProductMrp(product.getProductMrp());
            tempPrescriptionProduct.setProductPrice(product.getProductPrice());
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count comes from the names list, not from mProducts.
        return mDataSet.size();
    }



}
