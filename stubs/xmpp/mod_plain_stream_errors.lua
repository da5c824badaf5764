-- Sends stream errors with their condition only, without <text/>, as the app's chat server
-- does: the app's smack 3.2.1 client takes the last child of <stream:error> for its condition
-- (a login from another phone must read "conflict").
local filters = require "util.filters";

local function strip(data)
	if type(data) == "string" and data:find("<stream:error", 1, true) then
		return (data:gsub("<text[^>]*>.-</text>", ""));
	end
	return data;
end

local function hook(session)
	filters.add_filter(session, "bytes/out", strip);
end

filters.add_filter_hook(hook);

function module.unload()
	filters.remove_filter_hook(hook);
end
