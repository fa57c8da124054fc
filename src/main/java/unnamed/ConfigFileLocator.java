/*
 * Returns configuration text for a path: it reads through ConfigReader first, ignoring any
 * throwable, and falls back to PathResolver under the .SystemConfig folder when that result is
 * empty.
 */
package unnamed;

import com.brisavan.util.StringUtils;

import java.io.File;

/**
 * 查找配置文件
 */
public final class ConfigFileLocator {

	public static String locate(String path) {
		String content = "";
		try {
			content = ConfigReader.read(path);
		} catch (Throwable e) {
		}
		if (StringUtils.isEmpty(content)) {
			content = PathResolver.resolve(".SystemConfig" + File.separator + path);
		}
		return content;
	}

}
