package com.zalrotro.korea;

/**
 * English names and one-line descriptions of the word categories that
 * RelayVoice_Activity.loadWordType shows, in the order of its indexes.
 */
public class CategoryNames {
    /**
     * One shared table. Both arrays are indexed by the same category number.
     */
    public static final CategoryNames table = new CategoryNames();

    /**
     * Keep names and details the same length and in the same order; index i of each names category
     * i in loadWordType.
     */
    public final String[] names = {
            "Standard", "Loan", "Place", "Everyday", "Non-noun",
            "Subway Station", "Dialect", "North Korean", "Archaic or Slang", "Person"};

    public final String[] details = {
            "A standard Korean word",
            "A standard word borrowed from another language",
            "The name of a place",
            "A word in everyday use that is not in the standard dictionary",
            "A word that is not a noun",
            "The name of a city railway or subway station",
            "A regional dialect word",
            "A word used in North Korea",
            "An old word or a slang word",
            "The name of a person"};
}
