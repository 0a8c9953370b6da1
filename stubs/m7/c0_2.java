// Stand-in for a Firebase report value (not served): a library's build id for one architecture.
package m7;

public final class c0_2 {
    public final String arch;
    public final String libraryName;
    public final String buildId;

    public c0_2(String arch, String libraryName, String buildId) {
        this.arch = arch;
        this.libraryName = libraryName;
        this.buildId = buildId;
    }
}
