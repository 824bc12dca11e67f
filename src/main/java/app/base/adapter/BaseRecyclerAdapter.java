/*
 * Abstract base for RecyclerView adapters that use the generic ViewHolder type; it adds no
 * members.
 */
package app.base.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

}
