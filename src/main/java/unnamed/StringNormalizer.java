package unnamed;

import java.text.Normalizer;

/** Folds a title to plain letters (accents dropped, Đ as D) so it sorts and searches under its base letter. */
public final class StringNormalizer {
    public static String normalize(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return decomposed.replace('\u0110', 'D').replace('\u0111', 'd');
    }
}
