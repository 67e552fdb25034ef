package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * This class extracts creating and binding views into the abstract methods
 * {@link #onCreateGroupViewHolder},
 * {@link #onCreateChildViewHolder},
 * {@link #onBindGroupViewHolder},
 * and {@link #onBindChildViewHolder}.
 */
public abstract class ExpandableRecyclerAdapter<GVH extends ya0, CVH extends of>
        extends RecyclerView.h implements f10, cs0 {

    public g10 groups;
    public e10 expandController;

    public xa0 listener;

    public cs0 childListener;

    /**
     *
     * @param groups All the groups that will be shown in the adapter
     */
    public ExpandableRecyclerAdapter(List<? extends ExpandableGroup> groups) {
        // The groups wrapper must exist before the controller, because the controller receives it.
        this.groups = new g10(groups);
        this.expandController = new e10(this.groups, this);
    }

    public List<? extends ExpandableGroup> getGroups() {
        return groups.a;
    }

    /**
     * Returns the number of visible items.
     */
    @Override
    public int k() {
        return groups.d();
    }

    /**
     * Returns the view type of the item at the given flat position:
     * 2 for a group, 1 for a child.
     */
    @Override
    public int m(int flatPosition) {
        h10 position = groups.c(flatPosition);
        return position.d;
    }

    /**
     * Creates a group view holder for view type 2 and a child view holder for view type 1.
     */
    @Override
    public RecyclerView.a0 x(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 2:
                GVH gvh = onCreateGroupViewHolder(viewGroup, viewType);
                // Hands this adapter to the group holder, which child holders do not get.
                gvh.R(this);
                return gvh;
            case 1:
                return onCreateChildViewHolder(viewGroup, viewType);
            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    /**
     * Binds the holder at the given flat position to its group or child.
     *
     * @param holder The {@link RecyclerView.a0} to set the data on.
     * @param flatPosition The flat position in the list
     */
    @Override
    public void v(RecyclerView.a0 holder, int flatPosition) {
        h10 position = groups.c(flatPosition);
        ExpandableGroup group = groups.a(position);
        switch (position.d) {
            case 2:
                onBindGroupViewHolder((GVH) holder, flatPosition, group);
                break;
            case 1:
                onBindChildViewHolder((CVH) holder, flatPosition, group, position.b);
                break;
        }
    }

    /**
     * Binds a group row.
     *
     * @param groupViewHolder The holder to bind the {@link ExpandableGroup} to
     * @param flatPosition The flat position in the list to bind to.
     * @param group The {@link ExpandableGroup} to bind
     */
    public abstract void onBindGroupViewHolder(GVH groupViewHolder, int flatPosition,
                                               ExpandableGroup group);

    /**
     * Binds a child row.
     *
     * @param holder The holder to bind the child to
     * @param flatPosition The flat position in the list to bind to.
     * @param group The {@link ExpandableGroup} containing the child
     * @param childIndex The index of the child within the {@link ExpandableGroup}'s items
     */
    public abstract void onBindChildViewHolder(CVH holder, int flatPosition,
                                               ExpandableGroup group, int childIndex);

    @Override
    public void b(int startPosition, int itemCount) {
        if (itemCount > 0) {
            s(startPosition, itemCount);
            if (listener != null) {
                h10 elp = groups.c(startPosition - 1);
                listener.a(getGroups().get(elp.a));
            }
        }
    }

    @Override
    public void c(int startPosition, int itemCount) {
        if (itemCount > 0) {
            r(startPosition, itemCount);
            if (listener != null) {
                // Here the group is looked up at its header, just before startPosition.
                h10 elp = groups.c(startPosition - 1);
                listener.b(getGroups().get(elp.a));
            }
        }
    }

    @Override
    public boolean e(int flatPos) {
        if (childListener != null) {
            childListener.e(flatPos);
        }
        return expandController.c(flatPos);
    }

}
