-- Chat server for the app (Debian's prosody): plain login without TLS, as the app's
-- smack 3.2.1 client does it. Started by .ci/run and the README's start with
--   stubs/xmpp/start.sh
-- The app asks for the service "Smack" and takes the server's domain from the stream.
data_path = "/tmp/app-xmpp"
log = { info = "/tmp/app-xmpp/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
admins = { }
plugin_paths = { "/tmp/app-xmpp/plugins" }
modules_enabled = { "plain_stream_errors", "roster", "saslauth", "ping", "presence", "message", "iq", "disco" }
modules_disabled = { "s2s", "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
certificates = "/tmp/app-xmpp"
VirtualHost "Smack"
