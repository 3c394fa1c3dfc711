// Stand-in for the host's Component: literal or translatable chat text with appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component withStyle(ChatFormatting format) {
        // The format is ignored and the component is returned unchanged, whereas the host's
        // withStyle applies it to the component's style.
        return this;
    }

    /** The text as shown: translation keys resolved through the language entries, %s filled with the arguments. */
    public String getString() {
        StringBuilder text = new StringBuilder();
        if (key == null) {
            text.append(literal);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            String pattern = Language.getOrDefault(key);
            try {
                text.append(String.format(Locale.ROOT, pattern, shown));
            } catch (IllegalFormatException e) {
                text.append(pattern);
            }
        }
        siblings.forEach(s -> text.append(s.getString()));
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
