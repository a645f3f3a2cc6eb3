#!/bin/bash
# Stops parse-server and the private PostgreSQL cluster started by start.sh.
set -e
cd "$(dirname "$0")"
PIDFILE=parse-server.pid
PGDATA="$(pwd)/data/pg"
[ "$(id -u)" = 0 ] && ! runuser -u postgres -- test -x "$(pwd)/data" && PGDATA=/tmp/imagenscommensagensdedeus-pg
PGBIN="${PGBIN:-$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)}"

if [ -f "$PIDFILE" ]; then
  pid="$(cat "$PIDFILE")"
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
    kill -9 "$pid" 2>/dev/null || true
  fi
  rm -f "$PIDFILE"
fi

if [ -f "$PGDATA/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then
    runuser -u postgres -- "$PGBIN/pg_ctl" stop -D "$PGDATA" -m fast || true
  else
    "$PGBIN/pg_ctl" stop -D "$PGDATA" -m fast || true
  fi
fi
echo "stopped"
