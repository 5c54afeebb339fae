/*
 * Renders a text element through an AppTextView. applyStyle copies a TextStyle onto the view, and
 * the layout, measure, state and content hooks call it with the base, resolved or newly resolved
 * style. applyLayout builds a TextRenderer only when the element has a template, a link color or
 * child nodes, and wires its handlers from the formatter's TextConfig and LinkConfig. Styles are
 * resolved through ConditionResultHandler and kept in the holder as style or resolvedStyle.
 */
package com.kwai.network.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class TextElement extends BaseElement<TextElement.TextStyle> implements TextRenderer.ContentView {

    @NonNull
    public final AppTextView textView;

    @Override
    public @Nullable View getView() {
        return textView;
    }

    @Override
    public void bindDataList(@NonNull List<TextSpanHolder.TextSpan> dataList) {
        int id = holder.renderContext.elementId;

        if (ConditionResultHandler.hasItems(dataList)) {
            // Only the first span that belongs to this element is used
            for (TextSpanHolder.TextSpan model : dataList) {
                if (model != null && model.id == id) {
                    if (model.data != null) {
                        ElementSpec.ContextHolder<TextElement.TextStyle> holder = this.holder;
                        RenderContext renderContext = holder.renderContext;
                        // The resolved style is only stored here; applyState(true) is what puts it
                        // on the view.
                        holder.resolvedStyle = ConditionResultHandler.resolveStyle(
                            renderContext.context,
                            holder.formatter,
                            renderContext.dimensions,
                            holder.style,
                            model.data);
                    }
                    // This returns even when the data was null, so a match with null data leaves
                    // resolvedStyle unchanged and later spans are never tried.
                    return;
                }
            }
        }
    }

    @Override
    public void applyLayout() {
        int id = holder.renderContext.elementId;
        // The base style is always applied, even when the early return below skips the renderer.
        applyStyle(holder.style);
        ConditionResultHandler.attachTo(textView);
        ElementTemplate template = holder.template;
        boolean liked = template != null;
        boolean linked = holder.style.linkColor != null;
        boolean reactive = holder.children.size() > 0;

        // With no template, no link color and no child nodes, the text stays plain and no renderer
        // is built.
        if (!liked && !linked && !reactive) {
            return;
        }

        TextConfig textConfig = ((ConfigRegistry) holder.formatter).get(TextConfig.class);
        LinkConfig linkConfig = ((ConfigRegistry) holder.formatter).get(LinkConfig.class);

        TextRenderer renderer = new TextRenderer(holder.renderContext, textConfig);
        if (linked) {
            renderer.eventHandler = new EventHandler(textConfig, holder.renderContext, this);
        }
        if (liked) {
            renderer.dataBinder = new DataBinder(holder.template, holder.renderContext, textConfig, linkConfig);
        }
        if (reactive) {
            for (ElementNode child : holder.children) {
                ClickAction clickAction = child.action;
                // Only children that carry a click action get an ActionHandler.
                if (clickAction != null) {
                    renderer.addActionHandler(new ActionHandler(clickAction, holder.renderContext, textConfig, linkConfig));
                }
            }
        }
        ViewSetter viewSetter = new ViewSetter(new ViewWrapper(this.textView));
        // The setter holds the renderer's listener before bindView receives it.
        viewSetter.listener = renderer.listener;
        renderer.bindView(this.textView, viewSetter);
    }

    /**
     * A maxLines of 1 or less means a single line, and lineHeight is used only when positive. A
     * null linkColor skips the link handler in applyLayout and the color change in applyState.
     */
    public static class TextStyle extends BaseStyle {
        public int gravity, maxLines, lineHeight;
        public float textSize;
        public int textColor, paintFlags;
        public int lineSpacing;
        public List<LinkSpan> spans;
        public boolean bold;
        public boolean italic;
        public String fontPath;
        public TextUtils.TruncateAt ellipsize;
        public String text;
        public Integer linkColor;
    }

    public TextElement(@NonNull ElementSpec.ContextHolder<TextElement.TextStyle> holder) {
        super(holder);
        this.textView = new AppTextView(this.holder.renderContext.context);
    }

    /**
     * Any count of 1 or less, including 0 and negatives, gives a single line, so a maxLines of 0
     * also yields one line. Larger counts set the maximum and do not turn single-line mode off.
     */
    public final void setLineLimit(int count) {
        if (count <= 1) {
            textView.setMaxLines(1);
            textView.setSingleLine(true);
        } else {
            textView.setMaxLines(count);
        }
    }

    @Override
    public void updateStyle(boolean resolved) {
        applyStyle(holder.style);
    }

    @Override
    public void measureContent(int widthSpec, int heightSpec) {
        // The view is capped first and then measured without constraint, so the measured size is
        // the text's natural size within those caps.
        this.textView.setMaxWidth(ConditionResultHandler.resolveDimension(widthSpec, holder.dimensions.maxWidth));
        this.textView.setMaxHeight(ConditionResultHandler.resolveDimension(heightSpec, holder.dimensions.maxHeight));
        setLineLimit(holder.style.maxLines);
        this.textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        
        this.dimensions.width = ConditionResultHandler.resolveMeasuredSize(
            holder.dimensions.width,
            textView.getMeasuredWidth(),
            widthSpec
        );
        this.dimensions.height = ConditionResultHandler.resolveMeasuredSize(
            holder.dimensions.height,
            textView.getMeasuredHeight(),
            heightSpec
        );
        
        // A second clamp keeps the final size within the holder's max width and height even when
        // the resolved size exceeds them.
        this.dimensions.width = ConditionResultHandler.resolveDimension(this.dimensions.width, holder.dimensions.maxWidth);
        this.dimensions.height = ConditionResultHandler.resolveDimension(this.dimensions.height, holder.dimensions.maxHeight);
    }

    @Override
    public void applyState(boolean resolved) {
        // True applies the stored resolved style if there is one. False only switches the text
        // color to the link color when one is set, leaving the rest of the style as it was.
        if (resolved) {
            BaseStyle style = holder.resolvedStyle;
            if (style != null) {
                applyStyle((TextStyle) style);
            }
        } else {
            Integer linkColor = holder.style.linkColor;
            if (linkColor != null) {
                textView.setTextColor(linkColor);
            }
        }
    }

    @Override
    public boolean updateContent(@NonNull String text, @Nullable List<Integer> stateList, @Nullable ElementData data) {
        // When checkList accepts the states, the base style is re-resolved with the given data. A
        // non-null result is applied, becomes the new holder.style and makes the method return
        // true.
        if (checkList(stateList)) {
            TextStyle style = ConditionResultHandler.resolveStyle(
                holder.renderContext.context,
                holder.formatter,
                holder.renderContext.dimensions,
                holder.style,
                data);
            if (style != null) {
                applyStyle(style);
                holder.style = style;
                return true;
            }
        }
        return false;
    }

    public void applyStyle(@NonNull TextStyle style) {
        this.textView.getPaint().setFlags(style.paintFlags);

        setLineLimit(style.maxLines);
        this.textView.setAlpha(style.alpha);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize);
        this.textView.setTextColor(style.textColor);
        this.textView.setGravity(style.gravity);

        final String fontPath = style.fontPath;
        boolean bold = style.bold;
        boolean italic = style.italic;
        Context ctx = holder.renderContext.context;
        // The typeface falls back to Typeface.DEFAULT when fontPath is empty or loading the asset
        // throws. Bold and italic then pick the style, so bold alone gives BOLD.
        Typeface typeface = Typeface.DEFAULT;
        Typeface forPath = null;
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                forPath = Typeface.createFromAsset(ctx.getAssets(), fontPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (forPath != null) {
            typeface = forPath;
        }
        if (bold && italic) {
            this.textView.setTypeface(typeface, Typeface.BOLD_ITALIC);
        } else if (bold) {
            this.textView.setTypeface(typeface, Typeface.BOLD);
        } else this.textView.setTypeface(typeface, italic ? Typeface.ITALIC : Typeface.NORMAL);

        this.textView.setText(style.text);
        // Spans are applied once the text view has been laid out
        RenderContext renderContext = holder.renderContext;
        // The text read back from the view is what the listener gets. Each call with non-empty
        // text and spans adds one more listener.
        String shownText = this.textView.getText().toString();
        if (!TextUtils.isEmpty(shownText) && ConditionResultHandler.hasItems(style.spans)) {
            this.textView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanLayoutListener(
                this.textView,
                holder.formatter,
                style.spans,
                renderContext,
                shownText,
                renderContext.dimensions));
        }

        this.textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        // A multiplier of 1 means lineSpacing only adds extra spacing.
        this.textView.setLineSpacing(style.lineSpacing, 1);
        // These three are set only when given, so a style without them keeps whatever an earlier
        // applyStyle call left on the view.
        if (style.lineHeight > 0) this.textView.setLineHeight(style.lineHeight);
        if (style.ellipsize != null) this.textView.setEllipsize(style.ellipsize);
        if (style.background != null) this.textView.setBackground(style.background);
    }

    @Override
    @NonNull
    public View getContentView() {
        return textView;
    }

}
