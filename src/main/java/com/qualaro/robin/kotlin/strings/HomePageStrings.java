/*
 * Holds four fixed key strings for image search on the home page; the static initializer sets them
 * when the class is first used, then builds INSTANCE, whose getters return them.
 */
package com.qualaro.robin.kotlin.strings;

public final class HomePageStrings {
    private static final String searchByImageText;
    private static final String takePhotoText;
    private static final String photoLibraryText;
    private static final String suggestedImageHeader;
    public static final HomePageStrings INSTANCE;

    /**
     * Private, so INSTANCE is the only object; its getters read static fields, so every call
     * returns the same values.
     */
    private HomePageStrings() {
    }

    public final String getPhotoLibraryText() {
        return photoLibraryText;
    }

    public final String getSuggestedImageHeader() {
        return suggestedImageHeader;
    }

    public final String getTakePhotoText() {
        return takePhotoText;
    }

    public final String getSearchByImageText() {
        return searchByImageText;
    }

    static {
        searchByImageText = "home_page_search_by_image_text";
        takePhotoText = "home_page_take_photo_text";
        photoLibraryText = "home_page_photo_library_text";
        suggestedImageHeader = "home_page_suggested_image_header";
        INSTANCE = new HomePageStrings();
    }
}
