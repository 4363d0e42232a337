#!/usr/bin/env bash
# Builds one part and opens it in MicroEmulator, with its stand-in server when it has one.
# Usage: ./run.sh <part>      (PORT=<n> picks the stand-in's loopback port, default 18080)
set -e
cd "$(dirname "$0")"
part=${1:?usage: ./run.sh <part>}
part=${part%/}
PORT=${PORT:-18080}
impl=()
jvm=()
server=
case $part in
001_unnamed)
	midlet=com.jalnovia.main.PEMidlet
	server=stubs.MailServer
	# the gateway address of the first-run account comes from the JAD: a copy pointing at the stand-in
	mkdir -p 001_unnamed/target
	sed "s/^PushMail-Gateway:.*/PushMail-Gateway: 127.0.0.1:$PORT/" 001_unnamed/001_unnamed.jad >001_unnamed/target/run.jad
	impl=(--impl org.microemu.cldc.file.FileSystem --impl stubs.Sms --propertiesjad 001_unnamed/target/run.jad)
	jvm+=(-Dphone.number=460001234567890 -Dphone.imei=356789012345678)
	;;

002_unnamed)
	midlet=main.Dict
	impl=(--device device/phone240.xml)
	;;

003_unnamed)
	midlet=com.WonHot
	server=stubs.EpgServer
	impl=(--impl stubs.Jsr75FileSystem)
	jvm+=(-Duser.timezone=GMT+08:00)
	;;

004_part)
	midlet=WapExplorerMIDlet
	server=stubs.DirectoryServer
	impl=(--impl stubs.Sms)
	;;

005_unnamed)
	midlet=com.sohu.ui.Main
	server=stubs.MusicServer
	impl=(--impl org.microemu.cldc.file.FileSystem)
	# a fresh phone gets a c: root with a small music folder
	phone="$part/target/phone/.microemulator/filesystem/c:"
	[ -d "$phone" ] || { mkdir -p "$phone/music" && cp "$part"/src/test/resources/music/* "$phone/music/"; }
	;;

006_com)
	midlet=com.sonyericsson.kx.KxMIDlet
	server=stubs.KaixinServer
	impl=(--impl org.microemu.cldc.file.FileSystem)
	# the Sony Ericsson device properties: network up (not flight mode), at home (no roaming), the SIM's number
	jvm+=(-Dcom.sonyericsson.net.rat=UMTS -Dcom.sonyericsson.net.mcc=460 -Dcom.sonyericsson.net.cmcc=460
		-Dcom.sonyericsson.sim.subscribernumber=13800138000)
	# the phone's memory has its "other" folder, where the program keeps its log
	mkdir -p "$part/target/phone/.microemulator/filesystem/c:/other"
	;;

*)
	echo "unknown part $part" >&2
	exit 2
	;;
esac

mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -pl "$part" -am
cp="$part/target/classes:$(cat "$part/target/classpath.txt")"
mkdir -p "$part/target/phone"
jvm+=(-Duser.home="$PWD/$part/target/phone")

if [ -n "$server" ]; then
	java -cp "$cp" "$server" "$PORT" &
	trap 'kill $! 2>/dev/null' EXIT
	jvm+=(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT")
fi

java "${jvm[@]}" -cp "$cp" org.microemu.app.Main --usesystemclassloader --propertiesjad "$part/$part.jad" \
	--resizableDevice 240 320 "${impl[@]}" "$midlet"
