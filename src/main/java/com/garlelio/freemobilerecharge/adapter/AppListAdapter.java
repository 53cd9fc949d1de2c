/*
 * Binds each PendingClaim to a grid row in a RecyclerView, where onCreateViewHolder and
 * onBindViewHolder only hand off to createAppViewHolder and bindAppViewHolder. A row's name comes
 * from the claim, or from the installed app's label when the stored name is empty. Its icon comes
 * from the claim's URL through Picasso, or from the installed package when the URL is empty. The
 * list is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.garlelio.freemobilerecharge.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.Logger;
import com.garlelio.freemobilerecharge.model.PendingClaim;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private Context context;
    List<PendingClaim> apps;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindAppViewHolder((AppViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAppViewHolder(viewGroup, i);
    }

    public AppListAdapter(Context context, List<PendingClaim> apps) {
        this.context = context;
        this.apps = apps;
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_row_grid, null);

        // Each holder gets the same list object the adapter reads, plus a hex colour string.
        return new AppViewHolder(view, apps, "#00BFFF");
    }

    public void bindAppViewHolder(AppViewHolder viewHolder, final int position) {
        Float userBalance = 0f;
        userBalance = Utils.round(userBalance, 2);
        String currencySymbol;
        // The rupee string is read only when the stored currency preference, which defaults to
        // "INR", matches "inr" in any letter case.
        if (AppPreferences.getInstance(context).getString("tag_cv_key", "INR").equalsIgnoreCase("inr")) {
            currencySymbol = context.getString(pocket.freemobilerecharge.R.string.rupee);
        }

        Logger.log("hiestring", apps.get(position).getPackageName());
        Logger.log("hiestring", "true");

        // An empty stored name triggers a package manager lookup; if it fails, the error is
        // printed and the name is cleared.
        if (apps.get(position).getAppName().equalsIgnoreCase("")) {
            try {
                String packageName = apps.get(position).getPackageName();

                // This lookup uses the package manager of the Facebook SDK's application context,
                // while the icon lookup below uses the adapter's own context.
                PackageManager packageManager = com.facebook.FacebookSdk.getApplicationContext().getPackageManager();
                ApplicationInfo applicationInformation = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // The label is a CharSequence, so the cast throws if it is not a String; the catch
                // below then clears the name the same way a missing package does.
                final String title = (String) packageManager.getApplicationLabel(applicationInformation);

                viewHolder.appName.setText(title);

            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.appName.setText("");
            }
        } else {
            viewHolder.appName.setText(apps.get(position).getAppName());
        }


        // Points are joined as they are, so 50 points shows "Get Points 50".
        viewHolder.price.setText("Get Points " + apps.get(position).getPoints());

        if (!apps.get(position).getIconUrl().equalsIgnoreCase("")) {
            // Spaces in the URL are encoded before loading, so "a b.png" is requested as
            // "a%20b.png". The placeholder shows both while loading and after a failed load.
            com.squareup.picasso.Picasso.with(context).load(apps.get(position).getIconUrl().replaceAll(" ", "%20")).placeholder(pocket.freemobilerecharge.R.drawable.ic_placeholder).error(pocket.freemobilerecharge.R.drawable.ic_placeholder).into(viewHolder.icon);
        } else {
            try {

                // A package that is not installed throws NameNotFoundException, and the
                // placeholder is shown.
                Drawable icon = context.getPackageManager().getApplicationIcon(apps.get(position).getPackageName());
                viewHolder.icon.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                viewHolder.icon.setImageResource(pocket.freemobilerecharge.R.drawable.ic_placeholder);
            }

        }

    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list, so it changes as soon as the caller
        // changes that list.
        return apps.size();
    }
}
