/*
 * Builds the French hint text shown under image upload fields. Each public method pairs a
 * per-field byte limit with a preferred width and height and passes them to autoHint, which
 * renders the size through formatMaxSize.
 */
package net.lanvilin.manager.util;

/**
 * Standard image hints shown under upload fields.
 */
public final class EntityImageFieldHints {

	/**
	 * Binary units: 1 KB is 1024 bytes and 1 MB is 1 048 576 bytes; formatMaxSize labels them Ko
	 * and Mo.
	 */
	private static final long KB = 1024L;
	private static final long MB = 1024L * 1024L;

	public static final long MAX_UPLOAD_BYTES = 20L * MB;
	public static final long COURSE_IMAGE_MAX_BYTES = 300L * KB;
	public static final long ITEM_KIND_PHOTO_MAX_BYTES = 150L * KB;
	public static final long MEMBERSHIP_CATEGORY_IMAGE_MAX_BYTES = 100L * KB;
	public static final long MEMBERSHIP_CATEGORY_BADGE_MAX_BYTES = 50L * KB;
	public static final long CLUB_LOGO_MAX_BYTES = 200L * KB;
	public static final long PERSON_PHOTO_MAX_BYTES = 250L * KB;
	/** Public photo of a person. */
	public static final long PERSON_PUBLIC_PHOTO_MAX_BYTES = 500L * KB;
	public static final long REFERENTIEL_GRADE_IMAGE_MAX_BYTES = 30L * KB;
	public static final long REFERENTIEL_GRADE_BANDEAU_MAX_BYTES = 5L * KB;
	public static final long TERRITORIAL_MENU_IMAGE_MAX_BYTES = 200L * KB;
	public static final long KATA_ICON_MAX_BYTES = 50L * KB;
	public static final long KATA_EMBUSEN_MAX_BYTES = 100L * KB;

	private EntityImageFieldHints() {
	}

	public static String courseImage() {
		return autoHint(COURSE_IMAGE_MAX_BYTES, 720, 420);
	}

	public static String itemKindPhoto() {
		return autoHint(ITEM_KIND_PHOTO_MAX_BYTES, 400, 300);
	}

	public static String membershipCategoryImage() {
		return autoHint(MEMBERSHIP_CATEGORY_IMAGE_MAX_BYTES, 240, 150);
	}

	public static String membershipCategoryBadgeIcon() {
		return autoHint(MEMBERSHIP_CATEGORY_BADGE_MAX_BYTES, 96, 96);
	}

	public static String clubLogo() {
		// The only hint that adds a sentence after the standard text.
		return autoHint(CLUB_LOGO_MAX_BYTES, 800, 800) + " Utilisé sur la page d'inscription publique.";
	}

	public static String personPhoto() {
		// Width comes before height, so this is a portrait 175 × 275 px target.
		return autoHint(PERSON_PHOTO_MAX_BYTES, 175, 275);
	}

	public static String personPublicPhoto() {
		return autoHint(PERSON_PUBLIC_PHOTO_MAX_BYTES, 640, 480);
	}

	public static String referentielGradeImage() {
		return autoHint(REFERENTIEL_GRADE_IMAGE_MAX_BYTES, 200, 200);
	}

	public static String referentielGradeBandeau() {
		return autoHint(REFERENTIEL_GRADE_BANDEAU_MAX_BYTES, 64, 64);
	}

	public static String territorialOrgMenuImage() {
		return autoHint(TERRITORIAL_MENU_IMAGE_MAX_BYTES, 360, 400);
	}

	public static String kataIcon() {
		return autoHint(KATA_ICON_MAX_BYTES, 128, 128);
	}

	public static String kataEmbusen() {
		return autoHint(KATA_EMBUSEN_MAX_BYTES, 800, 600);
	}

	/**
	 * For courseImage this gives "Toute image acceptée (y compris HEIC). Optimisation automatique
	 * vers 720 × 420 px, max 300 Ko.".
	 */
	private static String autoHint(long maxBytes, int preferredWidth, int preferredHeight) {
		return "Toute image acceptée (y compris HEIC). Optimisation automatique vers " + preferredWidth +
				" × " + preferredHeight + " px, max " + formatMaxSize(maxBytes) + ".";
	}

	/**
	 * Picks the largest unit that divides the size exactly: 20 MB gives "20 Mo" and 300 × 1024
	 * gives "300 Ko", while 1536 bytes is not a whole multiple of KB and stays "1536 octets".
	 */
	private static String formatMaxSize(long maxBytes) {
		if (maxBytes >= MB && maxBytes % MB == 0) {
			return (maxBytes / MB) + " Mo";
		}
		if (maxBytes >= KB && maxBytes % KB == 0) {
			return (maxBytes / KB) + " Ko";
		}
		return maxBytes + " octets";
	}
}
