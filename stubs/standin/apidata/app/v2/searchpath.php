{"status":200,"data":["/sdcard/Movies","/sdcard/Music","/sdcard/Download"]}
