/*
 * Gathers the fixed strings and numbers that other classes share, so database paths, type checks,
 * activity results and form limits all use one spelling. Every member is a static constant and
 * nothing changes at runtime. The strings and ints are compile-time constants, so their values are
 * copied into callers when those are compiled.
 */
package com.taldano.companion;

/**
 * App-wide constants: database node names and keys, type tags of the data objects, request codes,
 * subscription ids and form limits.
 */
public class Config {

    // Database nodes
    public static final String LICENSE_DIRECTORY = "Licenses";
    public static final String SERIALNUMBERS_DIRECTORY = "Serialnumbers";
    public static final String FORUM_DIRECTORY = "Forum";
    public static final String DEANZPACE_DIRECTORY = "Deanzpace";
    public static final String WIKI_DIRECTORY = "Wiki";

    // Forum children (never "Comments": comment images are stored under FORUM_DIRECTORY/Comments)
    public static final String FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION = "RhinoplastyDiscussion";
    public static final String FORUM_PATIENT_DISCUSSION_ROOM = "PatientDiscussionRoom";
    public static final String FORUM_RHINOPLASTY_BOOK_COMMENTARY = "RhinoplastyBookCommentary";

    // Wiki children and their display names
    public static final String WIKI_DIRECTORY_CLINICAL_PROBLEMS = "ClinicalProblems";
    /**
     * Each directory key pairs with the display name in the same place below: ClinicalProblems
     * with Clinical Problems, HowIDoIt with How I Do It, and so on.
     */
    public static final String WIKI_DIRECTORY_HOW_I_DO_IT = "HowIDoIt";
    public static final String WIKI_DIRECTORY_ORIGINAL_SCIENTIFIC_ARTICLES = "OriginalScientificArticles";
    public static final String WIKI_NAME_CLINICAL_PROBLEMS = "Clinical Problems";
    public static final String WIKI_NAME_HOW_I_DO_IT = "How I Do It";
    public static final String WIKI_NAME_ORIGINAL_SCIENTIFIC_ARTICLES = "Original Scientific Articles";

    // Children of a licence node
    public static final String firebase_database_acc_unlocked = "unlocked";
    /**
     * Key names used inside one licence node, alongside the unlocked flag above.
     */
    public static final String acc_serialnumber = "serialnumber";
    public static final String acc_user_data = "userData";

    // Type tags returned by getType (videos are "Video", references "ref"); some are shown as labels
    public static final String DATA_OBJECT_TYPE_PHOTO = "Photo";
    /**
     * DataDocument, DataPodcast, DataDeansAppDescription and DataDeanzpacePost each start their
     * type field with the matching tag here, so code that compares getType results must use these
     * constants.
     */
    public static final String DATA_OBJECT_TYPE_DOCUMENT = "Document";
    public static final String DATA_OBJECT_TYPE_PODCAST = "Podcast";
    /**
     * A DataPodcast starts with the Podcast tag, and its setType can swap in this one, so a
     * podcast object may carry either tag.
     */
    public static final String DATA_OBJECT_TYPE_PRESERVATION_RHINOPLASTY = "Preservation Rhinoplasty";
    public static final String DATA_OBJECT_TYPE_DEANSAPP_DESCRIPTION = "DeansAppDescription";
    public static final String DATA_OBJECT_TYPE_BOOK = "Book";
    public static final String DATA_OBJECT_TYPE_WIKI = "WikiPost";
    public static final String DATA_OBJECT_TYPE_FORUM_POST = "ForumPost";
    public static final String DATA_OBJECT_TYPE_FORUM_COMMENT = "ForumComment";
    public static final String DATA_OBJECT_TYPE_DEANZPACE = "DeanzpacePost";

    // Request codes (1 is MainActivity's file chooser)
    public static final int requestCodeSearchResults = 100;
    /**
     * These codes differ from each other and from 1, so a result handler can tell them apart.
     */
    public static final int requestCodeImagePickerForumComment = 101;
    public static final int PICK_IMAGE_REQUEST_FORUM = 102;

    // Subscription ids
    public static final String SUBSCRIPTION_ENTITLEMENT_KEY = "premium";
    public static final String SUBSCRIPTION_ANDROID_KEY = "monthly_subscription_android";
    public static final String SUBSCRIPTION_RENENUECAT_OFFERING_ID_MONTHLY = "monthly";

    /**
     * Password length bounds: with 6 and 32, a 5-character password is below the minimum and a
     * 33-character one is above the maximum.
     */
    public static final int password_min_length = 6;
    public static final int password_max_length = 32;

    /**
     * Thirty-five country names in alphabetical order.
     */
    public static final String[] COUNTRY_LIST = {
            "Argentina", "Australia", "Austria", "Belgium", "Brazil", "Canada", "China", "Denmark",
            "Egypt", "Finland", "France", "Germany", "Greece", "India", "Iran", "Ireland", "Israel",
            "Italy", "Japan", "Mexico", "Netherlands", "Norway", "Poland", "Portugal", "Russia",
            "Saudi Arabia", "South Africa", "South Korea", "Spain", "Sweden", "Switzerland",
            "Turkey", "United Arab Emirates", "United Kingdom", "United States"
    };
}
