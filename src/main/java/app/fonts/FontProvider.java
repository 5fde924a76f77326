/*
 * Turns font names into Android Typeface objects loaded from app assets or from files, and also
 * acts as a Dagger Factory that assembles an Uploader. Which role works depends on the
 * constructor. The Resources constructor fills three name-to-file maps and an empty cache, while
 * the Provider constructor puts providers into the same fields for get(). getTypefaceByName picks
 * a source from a name's extension, first letter or script, then hands off to loadBundledFont or
 * loadTypefaceByType. Both of those store each loaded Typeface in one name-keyed cache.
 */
package app.fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.colorpick.StudioUtils;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;
import javax.inject.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executor;

public final class FontProvider implements Factory {
	/**
	 * Set only by the Provider constructor, where get() reads it as the Context; the Resources
	 * constructor leaves it null.
	 */
	public Object contextProvider;
	/**
	 * With the Resources constructor, this and the next two fields are display-name-to-asset-file
	 * maps. With the Provider constructor they are providers that get() reads as BackendRegistry,
	 * EventStore and WorkScheduler.
	 */
	public Object englishFontFiles;
	public Object arabicFontFiles;
	public Object quranFontFiles;
	public Object resources;
	/**
	 * With the Resources constructor, these three fields are sorted copies of the map keys. With
	 * the Provider constructor they hold the SynchronizationGuard provider and the event and
	 * uptime clock factories.
	 */
	public Object arabicFontNames;
	public Object quranFontNames;
	public Object englishFontNames;
	/**
	 * Maps each requested name (display name, bundled name or file path) to its loaded Typeface,
	 * and both loaders share it; the Provider constructor puts the ClientHealthMetricsStore
	 * provider here instead.
	 */
	public Object typefaceCache;

	/**
	 * Every typeface method needs this constructor, because they cast resources, typefaceCache and
	 * the three file maps to Resources and Map. Nothing is loaded until a name is first requested.
	 */
	public FontProvider(Resources resources) {
		this.resources = resources;
		this.typefaceCache = new HashMap();

		// Each map goes from a font's display name to its asset file name.
		this.englishFontFiles = new HashMap();
		((Map) this.englishFontFiles).put("یونیقەیدار بیلال ٣٥", "UniQAIDAR_BiLaL 035.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١", "1.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٢", "2.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٣", "3.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٤", "4.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٥", "5.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٦", "6.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٧", "7.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٨", "8.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٩", "9.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٠", "10.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١١", "11.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٢", "12.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٣", "13.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٤", "14.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٥", "15.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٦", "16.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٧", "17.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٨", "18.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ١٩", "19.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٢٠", "20.ttf");
		((Map) this.englishFontFiles).put("فۆنتی کوردی ٢١", "21.ttf");
		((Map) this.englishFontFiles).put("یونیقەیدار ٠٢", "UniQAIDAR_Free 002.ttf");
		((Map) this.englishFontFiles).put("نسخ", "nsx.ttf");
		((Map) this.englishFontFiles).put("ئافەرین", "Afarin.ttf");
		((Map) this.englishFontFiles).put("سەرچیا دەشتی", "30_Sarchia_Dashti.ttf");
		((Map) this.englishFontFiles).put("30_Sarchia_Dashti", "30_Sarchia_Dashti.ttf"); // the name the translation layers give
		((Map) this.englishFontFiles).put("Roboto Bold", "Roboto Bold.ttf"); // the name the button templates give
		((Map) this.englishFontFiles).put("سەرچیا عیڕاق", "45_Sarchia_Iraq.ttf");
		((Map) this.englishFontFiles).put("سەرچیا مەککە", "60_Sarchia_Makka.ttf");
		((Map) this.englishFontFiles).put("عەبد سەرسینگ", "Abd Sersink.ttf");
		((Map) this.englishFontFiles).put("گەمەی ژیان", "GamayZhian.ttf");
		((Map) this.englishFontFiles).put("یونیقەیدار هێمن", "UniQAIDAR_Hemin.ttf");
		((Map) this.englishFontFiles).put("یونیقەیدار عەڕەبییە", "UniQAIDAR_Arabyeh.ttf");
		((Map) this.englishFontFiles).put("یونیقەیدار جونەید", "UniQAIDAR_JWNEYD.ttf");
		((Map) this.englishFontFiles).put("یونیقەیدار محمد", "UniQAIDAR_MUHAMMAD.ttf");
		((Map) this.englishFontFiles).put("ڕوداو", "Rudaw-Bold.ttf");
		((Map) this.englishFontFiles).put("بەهار", "UniQAIDAR_Bahar 001.ttf");

		// TreeSet orders keys by String.compareTo, that is by UTF-16 code unit rather than locale
		// collation. The list is a one-time copy, so keys added to the map later never appear in
		// it.
		TreeSet keys = new TreeSet(((Map) this.englishFontFiles).keySet());
		this.englishFontNames = new ArrayList(keys);


		// The key محمدي is also in the Quran map, but the cache is keyed by name alone, so
		// whichever variant loads it first is returned for both.
		this.arabicFontFiles = new HashMap();
		((Map) this.arabicFontFiles).put("مريم", "مريم.ttf");
		((Map) this.arabicFontFiles).put("محمدي", "محمدي.ttf");
		((Map) this.arabicFontFiles).put("الأقصى", "الأقصى.ttf");
		((Map) this.arabicFontFiles).put("أجنادين", "أجنادين.ttf");
		((Map) this.arabicFontFiles).put("بيبو", "بيبو.ttf");
		((Map) this.arabicFontFiles).put("بيسان", "بيسان.ttf");
		((Map) this.arabicFontFiles).put("بيسان لايت", "بيسان لايت.ttf");
		((Map) this.arabicFontFiles).put("تبيان", "تبيان.ttf");
		((Map) this.arabicFontFiles).put("تجمع كوفي", "تجمع كوفي.ttf");
		((Map) this.arabicFontFiles).put("تريكا", "تريكا.ttf");
		((Map) this.arabicFontFiles).put("جدد", "جدد.ttf");
		((Map) this.arabicFontFiles).put("خط تجمع المصممين", "خط تجمع المصممين.ttf");
		((Map) this.arabicFontFiles).put("شمائل", "شمائل.ttf");
		((Map) this.arabicFontFiles).put("عصومي", "عصومي.ttf");
		((Map) this.arabicFontFiles).put("فرشة", "فرشة.ttf");
		((Map) this.arabicFontFiles).put("فسيح", "فسيح.ttf");
		((Map) this.arabicFontFiles).put("كوفي", "كوفي.ttf");
		((Map) this.arabicFontFiles).put("مطرية", "مطرية.ttf");
		((Map) this.arabicFontFiles).put("نمر", "نمر.ttf");
		((Map) this.arabicFontFiles).put("هيفن", "هيفن.ttf");

		TreeSet a_keys = new TreeSet(((Map) this.arabicFontFiles).keySet());
		this.arabicFontNames = new ArrayList(a_keys);


		// The value alone decides the file and its extension, so some keys differ from their file
		// names and several entries load .otf files.
		this.quranFontFiles = new HashMap();
		((Map) this.quranFontFiles).put("القلم", "القلم.ttf");
		((Map) this.quranFontFiles).put("المجد", "المجد.ttf");
		((Map) this.quranFontFiles).put("المصحف", "المصحف.ttf");
		((Map) this.quranFontFiles).put("جنة", "جنة.ttf");
		((Map) this.quranFontFiles).put("سالم قرآن", "سالم قرآن.ttf");
		((Map) this.quranFontFiles).put("قرآن", "قرآن.ttf");
		((Map) this.quranFontFiles).put("محمدي", "محمدي.ttf");
		((Map) this.quranFontFiles).put("نبي", "نبي.ttf");
		((Map) this.quranFontFiles).put("نور الهدى 2", "نور الهدى 2.ttf");
		((Map) this.quranFontFiles).put("نيريزي", "نيريزي.ttf");
		((Map) this.quranFontFiles).put("خط الثلث مزخرف", "الثلث مزخرف.ttf");
		((Map) this.quranFontFiles).put("نون", "نون.ttf");
		((Map) this.quranFontFiles).put("خط الثلث", "الثلث.ttf");
		((Map) this.quranFontFiles).put("نسخ 1", "نسخ 1.ttf");
		((Map) this.quranFontFiles).put("باك تايب أجراك", "باك تايب أجراك.ttf");
		((Map) this.quranFontFiles).put("باك تايب تحرير", "باك تايب تحرير.ttf");
		((Map) this.quranFontFiles).put("باك تايب نسخ", "باك تايب نسخ.ttf");
		((Map) this.quranFontFiles).put("نستعليق", "نستعليق.otf");
		((Map) this.quranFontFiles).put("خط القرآن طه", "خط القرآن طه.ttf");
		((Map) this.quranFontFiles).put("في القرآن", "في القرآن.ttf");
		((Map) this.quranFontFiles).put("كتاب", "كتاب.ttf");
		((Map) this.quranFontFiles).put("خط المصحف", "خط المصحف.ttf");
		((Map) this.quranFontFiles).put("خط القران-اميري", "خط القران-اميري.ttf");
		((Map) this.quranFontFiles).put("خط القران-القلم", "خط القران-القلم.ttf");
		((Map) this.quranFontFiles).put("خط القرآن - سليم", "خط القرآن - سليم.otf");
		((Map) this.quranFontFiles).put("خط مهدي القرآن", "خط مهدي القرآن.ttf");
		((Map) this.quranFontFiles).put("خط نسخ عثماني", "خط نسخ عثماني.otf");
		((Map) this.quranFontFiles).put("عثماني", "عثماني.otf");
		((Map) this.quranFontFiles).put("خط القيروان", "خط القيروان.ttf");
		((Map) this.quranFontFiles).put("خط حفص", "خط حفص.ttf");
		((Map) this.quranFontFiles).put("خط ورش", "خط ورش.ttf");
		((Map) this.quranFontFiles).put("نور الهدى", "نور الهدى.ttf");
		((Map) this.quranFontFiles).put("قالون", "قالون.ttf");
		((Map) this.quranFontFiles).put("خط القلم", "خط القلم.ttf");

		TreeSet q_keys = new TreeSet(((Map) this.quranFontFiles).keySet());
		this.quranFontNames = new ArrayList(q_keys);
	}

	/**
	 * The seven providers land in the fields in argument order, and the two clock factories built
	 * here fill quranFontNames and englishFontNames; with no maps or cache, the typeface methods
	 * throw ClassCastException.
	 */
	public FontProvider(Provider contextProvider, Provider englishFontFiles, Provider arabicFontFiles, Provider quranFontFiles, Provider resources, Provider arabicFontNames, Provider typefaceCache) {
		TimeModule_EventClockFactory eventClockFactory = TimeModule_EventClockFactory.create();
		TimeModule_UptimeClockFactory uptimeClockFactory = TimeModule_UptimeClockFactory.create();
		this.contextProvider = contextProvider;
		this.englishFontFiles = englishFontFiles;
		this.arabicFontFiles = arabicFontFiles;
		this.quranFontFiles = quranFontFiles;
		this.resources = resources;
		this.arabicFontNames = arabicFontNames;
		this.quranFontNames = eventClockFactory;
		this.englishFontNames = uptimeClockFactory;
		this.typefaceCache = typefaceCache;
	}

	/**
	 * Builds a new Uploader on every call, pulling a fresh value from each provider in
	 * the constructor's argument order. It fails with a cast error if the Resources constructor
	 * was used.
	 */
	@Override
	public final Object get() {
		// Field names do not match roles here: englishFontFiles yields the BackendRegistry,
		// arabicFontFiles the EventStore, quranFontFiles the WorkScheduler, resources the
		// Executor, arabicFontNames the SynchronizationGuard, the two name fields the event and
		// uptime Clocks, and typefaceCache the ClientHealthMetricsStore.
		return new Uploader(
				(Context) ((Provider) this.contextProvider).get(),
				(BackendRegistry) ((Provider) this.englishFontFiles).get(),
				(EventStore) ((Provider) this.arabicFontFiles).get(),
				(WorkScheduler) ((Provider) this.quranFontFiles).get(),
				(Executor) ((Provider) this.resources).get(),
				(SynchronizationGuard) ((Provider) this.arabicFontNames).get(),
				(Clock) ((Provider) this.quranFontNames).get(),
				(Clock) ((Provider) this.englishFontNames).get(),
				(ClientHealthMetricsStore) ((Provider) this.typefaceCache).get());
	}

	/**
	 * Returns a new mutable list on each call. Its sixteen entries are nine names that are all
	 * keys of the Quran map, then seven tokens such as CIRCLE and RECT_ROUND that are keys of none
	 * of the maps.
	 */
	public static ArrayList getSpecialFontNames() {
		ArrayList list = new ArrayList();
		list.add("خط ورش");
		list.add("خط حفص");
		list.add("نستعليق");
		list.add("خط القران-اميري");
		list.add("في القرآن");
		list.add("قالون");
		list.add("كتاب");
		list.add("نور الهدى");
		list.add("خط القرآن طه");
		list.add("CIRCLE");
		list.add("CIRCLE_OUTLINE");
		list.add("RECT");
		list.add("RECT_ROUND");
		list.add("RECT_OUTLINE");
		list.add("UNROUND_START_fill");
		list.add("ROUND_START_fill");
		return list;
	}


	/**
	 * Caches by bare name, so the same name asked for with another folder returns the first
	 * folder's Typeface. For example, name b7 with folder brush reads fonts/brush/b7.ttf.
	 * createFromAsset throws on a missing asset, so a failed name is not cached and is retried on
	 * the next call.
	 */
	public final Typeface loadBundledFont(String name, String folder) {
		if (((Map)this.typefaceCache).get(name) == null) {
			// Only these two bundled names use .otf; every other bundled name is assumed to be
			// .ttf.
			if (name.equals("i_sura_names") || name.equals("i_arabic_islamic"))
				((Map)this.typefaceCache).put(name, Typeface.createFromAsset(((Resources)this.resources)
								.getAssets(), "fonts/" + folder + "/" + name + ".otf"));
			else {
				((Map) this.typefaceCache).put(name, Typeface.createFromAsset(((Resources) this.resources)
								.getAssets(), "fonts/" + folder + "/" + name + ".ttf"));
			}
		}
		return(Typeface) ((Map) this.typefaceCache).get(name);
	}


	/**
	 * Names ending in .ttf, .otf, .TTF or .OTF are treated as file paths; mixed case such as .Ttf
	 * is not. A null name throws NullPointerException at the first endsWith.
	 */
	public final Typeface getTypefaceByName(String name) {
		if (!name.endsWith(".ttf") && !name.endsWith(".otf") && !name.endsWith(".TTF") && !name.endsWith(".OTF")) {
			// The length check keeps charAt from throwing on an empty name, which instead falls
			// through and ends as Typeface.DEFAULT.
			if (name.length() > 0) {
				// The case-sensitive first-letter test runs before any map lookup, so any name
				// starting with lowercase b or i goes to a bundle.
				if (name.charAt(0) == 'b')
					return loadBundledFont(name, "brush");
				if (name.charAt(0) == 'i')
					return loadBundledFont(name, "islamic");
			}
			// The Quran map is never chosen on this path; it is reached only by calling
			// loadTypefaceByType with q.
			return StudioUtils.containsArabic(name)
					? loadTypefaceByType(name, "a") : loadTypefaceByType(name, "e");
		}
		return loadTypefaceByType(name, "c");
	}


	// variant_code: "a" Arabic, "q" Quran, "e" English assets, "c" a font file path, "i" bundled Islamic fonts.
	public final Typeface loadTypefaceByType(String name, String variant_code) {
		// Returns Typeface.DEFAULT for a null or empty name without using the cache. Otherwise a
		// cached entry under the name wins whatever variant_code says. On a miss, any code other
		// than i, a, q, e or c caches nothing, so the method returns null.
		Typeface typeface;
		if (TextUtils.isEmpty(name)) {
			typeface = Typeface.DEFAULT;
		} else {
			if (((Map)this.typefaceCache).get(name) == null) {
				String file = null;
				if(variant_code.equals("i")) {
					return loadBundledFont(name, "islamic");
				}
				Object obj = null;
				// Any code other than a or q reads the English map, including c, whose lookup
				// result goes unused. A name missing from the map leaves file null, which becomes
				// the text null in the asset path, so createFromAsset throws.
				if(variant_code.equals("a"))
					obj = this.arabicFontFiles;
				else if(variant_code.equals("q"))
					obj = this.quranFontFiles;
				else
					obj = this.englishFontFiles;
				file = (String)((Map)obj).get(name);

				switch (variant_code) {
					case "e":
                        ((Map) this.typefaceCache).put(name, Typeface.createFromAsset(((Resources) this.resources).getAssets(), "fonts/" + "english/" + file));
                        break;
					case "a":
                        ((Map) this.typefaceCache).put(name, Typeface.createFromAsset(((Resources) this.resources).getAssets(), "fonts/" + "arabic/" + file));
                        break;
					case "q":
                        ((Map) this.typefaceCache).put(name, Typeface.createFromAsset(((Resources) this.resources).getAssets(), "fonts/" + "quran/" + file));
                        break;
					case "c":
                        // Here the name is the file path, and it also becomes the cache key.
                        Typeface font = Typeface.createFromFile(name);
                        ((Map) this.typefaceCache).put(name, font);
						break;
				}
			}

			typeface = (Typeface)((Map)this.typefaceCache).get(name);
		}

		return typeface;
	}


}
