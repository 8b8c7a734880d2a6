package in.srain.cube.views.ptr.loadmore;

/**
 * Stand-in for the load-more container of the cube views: a list that asks its LoadMoreHandler for
 * the next page and is told when that page has arrived.
 */
public interface LoadMoreContainer {
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
