#!/bin/bash
# Starts the chat server (Debian's prosody) for the app on 127.0.0.1:5222, if not running yet.
set -e
cd "$(dirname "$0")"
ss -ltn | grep -q '127.0.0.1:5222 ' && exit 0
mkdir -p /tmp/app-xmpp/plugins
cp mod_plain_stream_errors.lua /tmp/app-xmpp/plugins/
chown -R prosody:prosody /tmp/app-xmpp
runuser -u prosody -- prosody -F --config "$PWD/prosody.cfg.lua" > /tmp/app-xmpp/prosody.out 2>&1 &
for i in $(seq 50); do
	ss -ltn | grep -q '127.0.0.1:5222 ' && exit 0
	sleep 0.2
done
cat /tmp/app-xmpp/prosody.out /tmp/app-xmpp/prosody.log >&2
exit 1
