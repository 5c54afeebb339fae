/*
 * Value holder for an ad source, set once through a constructor and read through getters. The
 * two-argument constructor delegates to the full one and leaves source, sourceName and priority
 * null.
 */
package ad.model;

public class AdSourceConfig {
    private String name;
    private String label;
    private String source;
    private String sourceName;
    /**
     * Boxed rather than int, so it can be null, as it is after the two-argument constructor.
     */
    private Integer priority;

    public String getSourceName() { return sourceName; }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Integer getPriority() {
        return priority;
    }


    public AdSourceConfig(String name, String label) {
        this(name, label, null, null, null);
    }

    public AdSourceConfig(String name, String label, String source, String sourceName, Integer priority) {
        this.name = name;
        this.label = label;
        this.source = source;
        this.sourceName = sourceName;
        this.priority = priority;
    }
}
