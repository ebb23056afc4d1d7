package com.cytevel.cytevel;

/**
 * One cat_subcat_mul row: a category's id and name.
 */
public class CatBean {

    private int id;
    /**
     * Holds the category name; fetchHomeData with parent_id=2 returns Kids as the second row.
     */
    private String title;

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
}
