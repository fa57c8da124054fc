// Stand-in for XUpdate's downloader type (not served here; named unnamed.UpdateDownloader): the
// delegate of unnamed.DelegatingUpdateHandler, with the same four calls.
package unnamed;

public interface UpdateDownloader extends UpdateController {
}
