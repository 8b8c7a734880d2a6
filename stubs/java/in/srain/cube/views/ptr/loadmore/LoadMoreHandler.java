package in.srain.cube.views.ptr.loadmore;

/**
 * Stand-in for the load-more handler of the cube views: asked for the next page.
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
