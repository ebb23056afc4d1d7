package com.cytevel.cytevel;

/**
 * One cat_subcat_pic row: its id, its text (cont1) and whether it is a favourite.
 */
public class HomeBean {

    private int id;
    private String title;
    /**
     * A copy of the row's fav column at fetch time; updateArticle changes only the database, so
     * refetch to see it.
     */
    private boolean fav;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
