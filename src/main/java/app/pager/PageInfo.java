package app.pager;

/** A page held by a pager; pages are ordered by position. */
public class PageInfo {
    public int position;
}
