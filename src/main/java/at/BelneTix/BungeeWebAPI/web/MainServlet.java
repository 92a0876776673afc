/*
 * Handles HTTP requests for the web app: a GET names an API key and an action in its path, and the
 * reply is the JSON that ApiManager builds for them. Static files can be served from an in-memory
 * cache held by each servlet.
 */
package at.BelneTix.BungeeWebAPI.web;

import at.BelneTix.BungeeWebAPI.main.Main;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainServlet extends HttpServlet {

	/**
	 * Maps a filename to its bytes; filled on first request and kept for the servlet's lifetime.
	 */
	private Map<String, byte[]> buffers = new HashMap<String, byte[]>();

	/**
	 * filename is appended to /webapp/resources, so it needs a leading slash; a missing resource
	 * gets 404 and is not cached.
	 */
	private void serveFile(String filename, String contenttype,
			HttpServletResponse resp) throws ServletException, IOException {
		if (!buffers.containsKey(filename)) {
			InputStream data = MainServlet.class
					.getResourceAsStream("/webapp/resources" + filename);
			if (data == null) {
				resp.sendError(404);
				return;
			}
			int length = data.available();
			byte[] buf = new byte[length];
			data.read(buf);
			data.close();

			buffers.put(filename, buf);
		}

		if (contenttype != null) {
			resp.setContentType(contenttype);
		}
		resp.getOutputStream().write(buffers.get(filename));
		resp.getOutputStream().close();
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		try {
			String ip = req.getRemoteAddr(); // getIp where Request comes from.
			String path = req.getPathInfo(); // request path, e.g. /key=xyz/action
			// For /key=abc/onlinecount the split gives "", "key=abc" and "onlinecount", so the key
			// follows the = in args[1] and the action sits in args[2].
			String[] args = path.split("/");
			String apikey = args[1].split("=")[1];
			
			if (Main.keyExists(apikey)) {
				String action = args[2];
				if (action != null) {
					String r = Main.am.request(action,apikey);
					resp.getWriter().write(r);
				}
			}else{
				// Unknown keys get status 203 with an empty body.
				resp.setStatus(203);

			}
			
		} catch (Exception e) {

			// Malformed paths, e.g. /key=abc with no action, end up here through an index error,
			// and the reply has no body.
			e.printStackTrace();
		}
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String ip = req.getRemoteAddr(); // getIp where Request comes from.


	}
}
