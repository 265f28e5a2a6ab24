{"status":200,"data":{"keyword":{"hint":{"submit":true,"text":"输入片名"},"word":[
  {"name":"Demo video 1","url":"{{server}}/app/v2/lapp/site/demo/video1.html"},
  {"name":"Demo video 2","url":"{{server}}/app/v2/lapp/site/demo/video2.html"}
]}}}
